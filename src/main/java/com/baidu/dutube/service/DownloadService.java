/*
 * Runs each request on the IntentService worker thread and streams the body from the download_url
 * extra into update.apk, in the target_dir folder of the app's external files directory. A
 * progress event goes on the bus whenever the whole percentage changes, and a
 * DownloadFinishedEvent is posted at the end. The stopped flag, raised by onDestroy or by an
 * exception, ends the copy early and makes the run delete the file.
 */
package com.baidu.dutube.service;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update apk into target_dir, posting its progress and, when it ends, its path.
 */
public class DownloadService extends IntentService {
    /**
     * Volatile because onDestroy writes it on the main thread while the worker thread reads it in
     * the copy loop.
     */
    private volatile boolean stopped;

    public static class DownloadProgressEvent {
        public int progress;
    }

    public static class DownloadFinishedEvent {
        public String apkPath;
    }

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File dir = new File(getExternalFilesDir(null), intent.getStringExtra("target_dir"));
        String url = intent.getStringExtra("download_url");
        File apk = new File(dir, "update.apk");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6 * 1000);
            // The apk_file_size extra wins when positive; otherwise the header length is used,
            // which is -1 when unknown, and progress then stays 0.
            int total = intent.getIntExtra("apk_file_size", 0);
            if (total <= 0) {
                total = connection.getContentLength();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // done is a long, so done * 100 cannot overflow. For example, 500000 of 2000000
                // bytes gives 25, and min caps the value at 100 if more bytes arrive than
                // expected.
                int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    DownloadProgressEvent event = new DownloadProgressEvent();
                    event.progress = progress;
                    BusProvider.getInstance().getBus().post(event);
                }
            }
            out.close();
            in.close();
        } catch (Exception e) {
            DebugLog.log("DownloadService", "download failed: " + e);
            // Treating a failure like a stop deletes the partial file below.
            stopped = true;
        }
        // A download that failed or was stopped reports no path.
        DownloadFinishedEvent finished = new DownloadFinishedEvent();
        if (stopped) {
            apk.delete();
        } else {
            finished.apkPath = apk.getAbsolutePath();
        }
        BusProvider.getInstance().getBus().post(finished);
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }
}
