/*
 * Handles each intent that GcmBroadcastReceiver delivers, on the IntentService worker thread. It
 * stops early when push is disabled, then reads the message extras and the GCM message type, and
 * passes send-error, deleted and ordinary messages to showBundleNotification. That method gates on
 * the bundle's la and type fields and filters the text. It then builds a custom RemoteViews
 * notification that opens MainActivity with the message fields as extras, and records a receive
 * event. completeWakefulIntent runs on the disabled path and at the end of normal handling,
 * releasing the receiver's wake lock.
 */
package com.baidu.dutube.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.dutube.stats.PageTracker;
import com.baidu.dutube.util.LanguageUtils;
import com.baidu.dutube.util.PushNotifier;
import com.baidu.dutube.util.PushSettings;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.freepopularhotvideo.hotube.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the work is done, it calls {@code completeWakefulIntent()} on
 * {@code GcmBroadcastReceiver}.
 */
public class GcmIntentService extends IntentService {
    public static final String TAG = "GcmIntentService";
    
    /**
     * Values of the type field; only videopage and topicpage select a branch in
     * showBundleNotification.
     */
    public static final String videoPageType = "videopage";
    public static final String topicPageType = "topicpage";
    public static final String pushVideoType = "push_video";
    
    public static final int defaultFlag = 1;

    // Keys of Message
    public static final String pushIdKey = "push_id";
    /**
     * Used to name the Intent extras sent to MainActivity. The bundle fields themselves are read
     * with literal keys.
     */
    public static final String imgKey = "img";
    public static final String descKey = "desc";
    public static final String titleKey = "title";

    public static final String collapseKeyKey = "collapse_key";
    public static final String urlKey = "url";
    public static final String urlIdKey = "urlid";
    public static final String dataKey = "data";
    public static final String typeKey = "type";

    public static String pendingMessage = null;
    
    /**
     * The name passed to super names the worker thread. IntentService calls onHandleIntent on that
     * single thread one intent at a time, so the calls in this service never overlap.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    public static String logTag = "asmith";
    private NotificationManager notificationManager;
    /**
     * Static and separate from the push receiver's counter; it starts at 100 each time the process
     * starts. It supplies the notification id and the PendingIntent request code, and then
     * advances after each post.
     */
    public static int notificationId = 100;
    private NotificationCompat.Builder notificationBuilder;
    NotificationCompat.Builder compatBuilder;

    @Override
    protected void onHandleIntent(Intent intent) {
        // The wake lock is released before the early return, so a disabled push does not keep it
        // held.
        if (!PushSettings.isPushEnabled()) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }
        // A null intent has no extras to read, so the method returns at once.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Empty or missing extras, and message types other than the three below, produce no
        // notification but still reach the wake-lock release.
        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send-error and deleted types go through the same builder. They show a
                // notification only if their extras carry la and type values that pass its gates.
                showBundleNotification(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showBundleNotification(extras);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(logTag, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                showBundleNotification(extras);
                Log.i(logTag, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * All fields come from Bundle.getString, which returns null for a missing key instead of
     * throwing. So only la and type can stop the build; the other fields reach the views and
     * extras as null when absent.
     */
    private void showBundleNotification(Bundle bundle) {
        String la = bundle.getString("la");
        if (!TextUtils.isEmpty(la)) {
            // The language must equal LanguageUtils.getLanguage() exactly, and the check is
            // case-sensitive. A missing or empty la returns without a notification.
            if (!la.equals(LanguageUtils.getLanguage()))
                return;
        } else {
            return;
        }

        String type = bundle.getString("type");
        // A type other than videopage or topicpage passes this check but matches neither branch,
        // so nothing is shown.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Read once and used as the tracked push_id in both branches. Only the video branch also
        // passes it as the url extra.
        String push_id = bundle.getString("url");

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        String title = bundle.getString("title");
        if (type.equals(videoPageType)) {
            String img = bundle.getString("img");
            String desc = bundle.getString("desc");
            // The video branch filters on the description; the topic branch filters on the title.
            if (PushTextFilter.instance.isFiltered(desc)) {
                return;
            }
            String urlId = bundle.getString("urlid");
            String data = bundle.getString("data");
            // Runs on the IntentService worker thread. The result goes to custom_icon as returned.
            Bitmap image = PushNotifier.downloadBitmap(img);

            RemoteViews rm = new RemoteViews(getPackageName(), R.layout.push_message_layout);
            rm.setImageViewBitmap(R.id.custom_icon, image);
            rm.setTextViewText(R.id.tv_custom_content, desc);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);
            rm.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

            //PendingIntent class provides a description of a high-level operation to be performed at a later time, on behalf of another application.
            //An Intent object, passed in the request, is the description. A pending intent may perform the operation generated by the intent by getActivity().
            Intent intentPendingStartActivity = new Intent(this, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            intentPendingStartActivity.putExtra(urlKey, push_id);
            intentPendingStartActivity.putExtra(urlIdKey, urlId);
            intentPendingStartActivity.putExtra(descKey, desc);
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            // The current notificationId doubles as the request code. Because extras do not
            // distinguish PendingIntents, a reused code with FLAG_UPDATE_CURRENT would rewrite the
            // extras behind an earlier notification that is still shown.
            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(getString(R.string.push_message_title))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);

            Notification n = notificationBuilder.build();
            n.contentView = rm;

            // With no manager, nothing is posted, the counter does not move and nothing is
            // tracked. A failing notify is printed, but the counter and tracking still proceed.
            if (notificationManager != null) {
                try{
                    notificationManager.notify(notificationId, n);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // For example, 100 becomes 101, so the next push gets its own notification slot
                // instead of replacing this one.
                GcmIntentService.notificationId++;

                HashMap<String, String> properties = new HashMap<String, String>(3);
                properties.put("push_id", push_id);
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        } else if (type.equals(topicPageType)) {
            if (PushTextFilter.instance.isFiltered(title)) {
              return;
            }
            String data = bundle.getString("data");

            Intent intentPendingStartActivity = new Intent(this, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            // The url extra here comes from the bundle's push_id field, not from the url field
            // read earlier.
            intentPendingStartActivity.putExtra(urlKey, bundle.getString("push_id"));
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), GcmIntentService.notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews rm = new RemoteViews(getPackageName(), R.layout.topic_push_message_layout);
            rm.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            rm.setTextViewText(R.id.tv_custom_content, title);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);

            notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(getString(R.string.push_message_title))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);

            Notification n = notificationBuilder.build();
            n.contentView = rm;

            if (notificationManager != null) {
                try{
                    notificationManager.notify(notificationId, n);
                }catch(Exception e){
                    e.printStackTrace();
                }

                GcmIntentService.notificationId++;

                HashMap<String, String> properties = new HashMap<String, String>(4);
                // The tracked push_id is the url value from the top of the method, while the extra
                // above used the push_id field.
                properties.put("push_id", push_id);
                properties.put("type", type);
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        }
    }
}
