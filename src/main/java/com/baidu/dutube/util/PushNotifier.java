/*
 * Shows push messages as notifications and holds a set of loosely related app helpers. handlePush
 * reads a JSON payload and drops it unless its language matches the app's and its type is set. For
 * video and topic types it builds a custom RemoteViews notification, posts it under the static
 * notificationId and records a receive event. When a notification manager is present, each post
 * advances notificationId, so the next push gets a new notification and a new PendingIntent
 * request code. The other static helpers read manifest metadata, start activities from the
 * application context, download bitmaps, parse JSON and add a launcher shortcut.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.main.UserGuideActivity;
import com.baidu.dutube.push.PushTextFilter;
import com.baidu.dutube.stats.PageTracker;
import com.freepopularhotvideo.hotube.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {
    public static final String TYPE_VIDEO_PAGE = "videopage";
    public static final String TYPE_TOPIC_PAGE = "topicpage";
    public static final String PUSH_VIDEO = "push_video";
    public static final int DEFAULT_ID = 1;
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_IMG = "img";
    public static final String KEY_DESC = "desc";
    public static final String KEY_TITLE = "title";
    public static final String KEY_COLLAPSE_KEY = "collapse_key";
    public static final String KEY_URL = "url";
    public static final String KEY_URL_ID = "urlid";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    /**
     * The value is shared by all instances and serves both as the notification id and as the
     * PendingIntent request code, so one counter keeps separate pushes apart in both places.
     */
    public static int notificationId = 0;
    public static String lastPayload = null;

    /**
     * A new builder is made for each notification, so this holds only the most recent one.
     */
    private NotificationCompat.Builder builder;
    /**
     * Fetched again from the given context on each handlePush call that gets past the language and
     * type checks.
     */
    public NotificationManager notificationManager;

    NotificationCompat.Builder compatBuilder;

    /**
     * Walks the running processes and returns the name of the entry whose pid matches this
     * process, or null when none matches.
     */
    String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Returns null when either argument is null, when the package lookup throws, when the manifest
     * has no meta-data, or when the key is missing. Bundle.getString also gives null for a value
     * that is not a String, such as a number written in the manifest.
     */
    public static String getMetaDataString(Context context, String metaKey) {
        String val = null;

        if (context == null || metaKey == null) {
            return val;
        }

        try {
            ApplicationInfo appi =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (appi != null) {
                Bundle b = appi.metaData;

                if (b != null) {
                    val = b.getString(metaKey);
                }
            }

        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return val;
    }

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces any
     * flags the caller set. Any failure, for example no activity matching the intent, is swallowed
     * and reported as false.
     */
    public static boolean startIntentSafely(Intent intent) {
        boolean result = false;
        Context appContext = MainApplication.getInstance().getApplicationContext();

        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Reads SDK_INT directly rather than the cached value in AndroidVersion; both give the same
     * answer.
     */
    public static boolean isBelowApi14() {
        return android.os.Build.VERSION.SDK_INT < AndroidVersion.API_14;
    }

    public void reset() {
    }

    /**
     * Performs a blocking HTTP fetch with a 6-second connect timeout. Android forbids network
     * calls on the main thread, so this must run on a worker thread. Any exception, including a
     * malformed URL or an HTTP error, is logged and yields null, and decodeStream also returns
     * null for bytes it cannot decode.
     */
    public static Bitmap downloadBitmap(String urlString) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6 * 1000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("fan", "getHttpBitmapException:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Date.getDay gives the weekday in local time, 0 for Sunday through 6 for Saturday, not the
     * day of the month.
     */
    public static int getCurrentDay() {
        Date date = Calendar.getInstance().getTime();
        return date.getDay();
    }

    public static int getRequestedOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static void setRequestedOrientation(Activity activity, int requestedOrientation) {
        activity.setRequestedOrientation(requestedOrientation);
    }
    
    /**
     * Broadcasts the launcher's install-shortcut action with the app name and launcher icon,
     * pointing at UserGuideActivity. The duplicate extra set to false asks the launcher not to add
     * a second shortcut with the same name.
     */
    public static void addLauncherShortcut() {
		Context context = MainApplication.getInstance().getApplicationContext();
		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.putExtra("tName", context.getResources().getString(
		R.string.app_name));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		String classname = UserGuideActivity.class.getName();
		shortcutIntent.setClassName(context, classname);
		// If UserGuideActivity is already in the task, CLEAR_TOP removes the activities above it
		// when the shortcut opens.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(addShortcutIntent);
	}
    
    /**
     * Returns null for null or empty text and for text that is not a JSON object, so callers must
     * check the result before using it.
     */
    public static JSONObject parseJsonObject(String decodedMessage) {
		JSONObject dataJSON = null;
		if (!TextUtils.isEmpty(decodedMessage)) {
			try {
				dataJSON = new JSONObject(decodedMessage);
			} catch (JSONException e) {
				dataJSON = null;
				e.printStackTrace();
			}
		}
		return dataJSON;
	}
    
    /**
     * Both a null url and an empty url count as empty.
     */
    public static boolean isUrlEmpty(VideoInfo data) {
		return TextUtils.isEmpty(data.url);
	}

    /**
     * Must not run on the main thread, because a video push downloads its image inline. getString
     * throws JSONException when a field is missing, and the exception reaches the caller, so a
     * payload without la, type, url or title fails before any notification is built.
     */
    public void handlePush(Context context, JSONObject data) throws JSONException {
        String language = data.getString("la");
        // Payloads for another language are dropped silently: with la set to en and the app
        // language fr, nothing is shown.
        if(TextUtils.isEmpty(language) || !language.equals(LanguageUtils.getLanguage())  ){
            return;
        }
        String type = data.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The value stored under url becomes the push id used in the tracking event and, for video
        // pushes, the intent's url extra.
        String push_id = data.getString("url");
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String title = data.getString(KEY_TITLE);
        if (type.equals(TYPE_VIDEO_PAGE)) {
            String imgUrl = data.getString(KEY_IMG);
            String desc = data.getString(KEY_DESC);
            // A description the push text filter rejects stops processing here, before the image
            // download.
            if (PushTextFilter.instance.isFiltered(desc)) {
                return;
            }
            String urlId = data.getString(KEY_URL_ID);
            // The data object is sent to MainActivity as a JSON string extra, because an Intent
            // cannot carry a JSONObject directly.
            JSONObject videoDataObj = data.getJSONObject(KEY_DATA);
            String videoData = videoDataObj.toString();
            DebugLog.log("fan", "data = " + videoData);
            // Blocks until the image arrives or the download fails; a failure leaves imgBitmap
            // null.
            Bitmap imgBitmap = downloadBitmap(imgUrl);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.push_message_layout);
            remoteViews.setImageViewBitmap(R.id.custom_icon, imgBitmap);
            remoteViews.setTextViewText(R.id.tv_custom_content, desc);
            // HH:mm shows the arrival time on a 24-hour clock in the default time zone, for
            // example 14:05.
            DateFormat df_from = new SimpleDateFormat("HH:mm");
            remoteViews.setTextViewText(R.id.tv_custom_time,
                    df_from.format(new Date(System.currentTimeMillis())));
            remoteViews.setImageViewResource(
                    R.id.dutube_icon, R.drawable.ic_launcher);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, push_id);
            intent.putExtra(KEY_URL_ID, urlId);
            intent.putExtra(KEY_DESC, desc);
            intent.putExtra(KEY_DATA, videoData);
            intent.putExtra(KEY_TYPE, type);
            // With notificationId as the request code, FLAG_UPDATE_CURRENT refreshes extras only
            // on this push's own PendingIntent. A shared code would overwrite the extras of older
            // notifications still on screen.
            PendingIntent pi = PendingIntent.getActivity(MainApplication.getInstance()
                    .getApplicationContext(), notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new NotificationCompat.Builder(context);
            builder.setContent(remoteViews)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(
                            context.getString(R.string.push_message_title))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            // Assigning contentView places the custom layout on the built notification object
            // itself, whatever the builder did with setContent.
            notification.contentView = remoteViews;
            if (notificationManager != null) {
                // A failing notify is only logged; the id still advances and the receive event is
                // still tracked.
                try {
                    notificationManager.notify(notificationId, notification);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                notificationId++;

                // Video pushes track only the push id; topic pushes also record the type.
                HashMap<String, String> extraVals = new HashMap<String, String>(3);
                extraVals.put(KEY_PUSH_ID, push_id);
                PageTracker.trackEvent("app", "receiveinfo",
                        extraVals);
            }
        } else if (type.equals(TYPE_TOPIC_PAGE)) {
            // Read for validation only; throws if the field is missing.
            data.getString(KEY_URL_ID);
            if (PushTextFilter.instance.isFiltered(title)) {
                return;
            }
            JSONObject topicDataObj = data.getJSONObject(KEY_DATA);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(KEY_TITLE, title);
            // Topic intents take their url extra from the push_id field, while the tracked push id
            // still comes from url.
            intent.putExtra(KEY_URL, data.getString(KEY_PUSH_ID));
            intent.putExtra(KEY_DATA, topicDataObj.toString());
            intent.putExtra(KEY_TYPE, type);
            PendingIntent pi = PendingIntent.getActivity(MainApplication.getInstance()
                    .getApplicationContext(), notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Topic notifications show the launcher icon instead of a downloaded image, so this
            // branch makes no network call.
            RemoteViews topicRemoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.topic_push_message_layout);
            topicRemoteViews.setImageViewResource(R.id.custom_icon,
                    R.drawable.ic_launcher);
            topicRemoteViews.setTextViewText(R.id.tv_custom_content,
                    title);
            DateFormat df_from = new SimpleDateFormat("HH:mm");
            topicRemoteViews.setTextViewText(R.id.tv_custom_time,
                    df_from.format(new Date(System.currentTimeMillis())));
            builder = new NotificationCompat.Builder(context);
            builder.setContent(topicRemoteViews)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            notification.contentView = topicRemoteViews;
            if (notificationManager != null) {
                try {
                    notificationManager.notify(notificationId, notification);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // The counter advances here as in the video branch, so each push gets its own id
                // whichever type it is.
                notificationId++;
                HashMap<String, String> extraVals = new HashMap<String, String>(4);
                extraVals.put(KEY_PUSH_ID, push_id);
                extraVals.put(KEY_TYPE, type);
                PageTracker.trackEvent("app", "receiveinfo",
                        extraVals);
            }
        }
    }
}
