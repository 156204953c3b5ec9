/*
 * Singleton that answers VersionUpdate.Request bus events by queuing each one on a lazily created
 * single-thread executor. The task fetches the server's version JSON, stamps the check time only
 * on success, and posts a VersionUpdate.Response carrying the success flag, the UpdateInfo or
 * null, and the original request. Requests therefore run one at a time in arrival order. shutdown
 * drops the executor, and the next request creates a fresh one.
 */
package com.baidu.dutube.util;

import android.net.Uri;

import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.data.model.update.UpdateInfo;
import com.baidu.dutube.event.request.VersionUpdate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Answers requests posted on the bus from the backend, off the main thread, by posting their
 * responses.
 */
public class RequestCenter {
    public static final RequestCenter INSTANCE = new RequestCenter();

    private ExecutorService executor;

    public static class VersionRequest {
        public String language;
        public boolean autoCheck;
    }

    /**
     * Synchronized so creating the executor and shutdown cannot interleave.
     */
    public synchronized void onEvent(final VersionUpdate.Request request) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // params must be a VersionRequest; the cast runs on the worker thread.
                UpdateInfo info = fetchVersion((VersionRequest) request.params);
                if (info != null) {
                    PushSettings.setLastVersionCheckTime(System.currentTimeMillis());
                }
                BusProvider.getInstance().getBus().post(new VersionUpdate.Response(info != null, info, request));
            }
        });
    }

    private static UpdateInfo fetchVersion(VersionRequest request) {
        try {
            // Uri.encode escapes the language, so pt BR becomes pt%20BR.
            String url = AppConfig.serverUrl + "/version?language=" + Uri.encode(request.language);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6 * 1000);
            // Six-second connect and read limits; a timeout lands in the catch and yields null.
            connection.setReadTimeout(6 * 1000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            UpdateInfo info = new UpdateInfo();
            // optString yields an empty string for a missing key, so a reply lacking fields still
            // counts as success.
            info.updateUrl = json.optString("update_url");
            info.updateVersion = json.optString("update_version");
            info.updateDescription = json.optString("update_description");
            info.versionNo = json.optString("version_no");
            info.fileSize = json.optString("file_size");
            return info;
        } catch (Exception e) {
            DebugLog.log("RequestCenter", "version check failed: " + e);
            return null;
        }
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts a running fetch and discards queued requests, which then post
            // no response.
            executor.shutdownNow();
            executor = null;
        }
    }
}
