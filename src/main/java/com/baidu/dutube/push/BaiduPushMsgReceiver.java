/*
 * Receives callbacks from the push service. A bind result stores the channel id and announces it
 * on the event bus. Each pass-through message, when push is enabled and not blocked, is parsed on
 * a new thread by PushJsonTask and handed back to showJsonNotification. That method reads
 * language, type and content fields from the JSON and filters by language and text. It then builds
 * a custom RemoteViews notification whose tap opens MainActivity with the message fields as
 * extras, and records a receive event; the tag, unbind and click callbacks do nothing.
 */
package com.baidu.dutube.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.dutube.model.event.ChannelEvent;
import com.baidu.dutube.stats.PageTracker;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.util.DebugLog;
import com.baidu.dutube.util.LanguageUtils;
import com.baidu.dutube.util.PushNotifier;
import com.baidu.dutube.util.PushSettings;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.freepopularhotvideo.hotube.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMsgReceiver extends PushMessageReceiver {

   

    /** TAG to Log */
    private static final String TAG = BaiduPushMsgReceiver.class.getSimpleName();

    /**
     * Looked up again on every notification build, so the value kept here between calls is never
     * relied on.
     */
    private NotificationManager notificationManager;
    /**
     * Static, so one counter is shared by every instance in the process, and it starts again at
     * 100 when the process starts. Each posting path uses the current value both as the
     * notification id and as the PendingIntent request code, then adds one.
     */
    public static int notificationId = 100;
    /**
     * Replaced by a fresh builder for each notification, so no setting from an earlier push
     * carries over.
     */
    private NotificationCompat.Builder notificationBuilder;
    NotificationCompat.Builder compatBuilder;


    /**
     * 绑定结果的回调函数。获取到channel id后保存并发送更新事件。
     * 
     * @param context
     * @param errorCode 错误码
     * @param appid 应用id
     * @param userId 应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        DebugLog.log("jdoe", "appId = " + appid);
        DebugLog.log("jdoe", "userId = " + userId);
        DebugLog.log("jdoe", "channelId = " + channelId);
        DebugLog.log("jdoe", "requestId = " + requestId);
        // A null or empty channel id stores nothing and posts no event. errorCode is not
        // consulted, so a non-empty id is saved whatever the error code is.
        if (!TextUtils.isEmpty(channelId)) {
            PushSettings.setChannelId(channelId);
            // Posted only after the save, so a subscriber that reads PushSettings when this event
            // arrives sees the new id.
            ChannelEvent.Update event = new ChannelEvent.Update();
            BusProvider.getInstance().getBus().post(event);
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // Both gates are checked on the callback thread, so a disabled or blocked push never
        // starts a thread. customContentString is ignored.
        if (!PushSettings.isPushEnabled()) {
            return;
        }
        if (PushGate.instance.isBlocked()) {
            return;
        }
        // Starts one new thread per message. JSON parsing, the bitmap call and the notification
        // build all run there rather than on the thread that delivers the callback.
        new Thread(new PushJsonTask(this, context, message)).start();
    }



    /**
     * 接收通知点击的函数。
     * 
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param sucessTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param sucessTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param tags 当前应用设置的Tag
     * @param requestId 请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {

    }

    /**
     * 解绑定的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param requestId 请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    /**
     * Only logs the arrived notification's fields. Every notification this class builds comes from
     * onMessage instead.
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        DebugLog.log("jdoe", "onNotificationArrived:" + title + ":" + description + ":" + customContentString);
    }
    
    
    /**
     * Values of the message's type field. In this class only videopage and topicpage select a
     * branch when a notification is built.
     */
    public static final String videoPageType = "videopage";
    public static final String topicPageType = "topicpage";
    public static final String pushVideoType = "push_video";
    

    public static final int defaultFlag = 1;

    // Keys of Message
    public static final String pushIdKey = "push_id";
    /**
     * These keys are used to read message fields and again as the Intent extra names passed to
     * MainActivity, so the activity sees the same names the message used.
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
     * Package-private so PushJsonTask can call it from its thread. A required key that is absent
     * makes getString or getJSONObject throw JSONException, which ends the call before anything is
     * shown. For a video push the required keys are la, type, url, title, img, desc, urlid and the
     * object data; a topic push needs la, type, url, title, data and push_id.
     */
    void showJsonNotification(Context context, JSONObject jsonObject) throws JSONException {
        // A missing la throws here, while an empty la returns quietly. Outside the Arabic-only
        // mode, any non-empty value passes.
        String la = jsonObject.getString("la");
        if (!TextUtils.isEmpty(la)) {
            // When this language check is on, only Arabic messages are shown
            if (LanguageUtils.isSupported()) {
                if (!la.equalsIgnoreCase("ar")) {
                    return;
                }
            }
        } else {
            return;
        }

        // A type other than videopage or topicpage passes this check but matches neither branch
        // below, so no notification is shown and nothing is tracked.
        String type = jsonObject.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // In the video branch the url field serves as the push id: it becomes the url extra and
        // the tracked push_id. The topic branch replaces it with the push_id field.
        String push_id = jsonObject.getString("url");

        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Read before branching, so a message without title throws even when its type would show
        // nothing.
        String title = jsonObject.getString(titleKey);
        if (type.equals(videoPageType)) {
            String img = jsonObject.getString(imgKey);
            String desc = jsonObject.getString(descKey);
            // The video branch filters on the description, which is also the text shown; the topic
            // branch filters on the title instead.
            if (PushTextFilter.instance.isFiltered(desc)) {
                return;
            }
            String urlId = jsonObject.getString(urlIdKey);
            // data must be a nested JSON object, not a string. It is serialized back to text
            // because the Intent extra holds a String.
            String data = jsonObject.getJSONObject(dataKey).toString();
            DebugLog.log("jdoe", "data = " + data);
            // The result is set on custom_icon as returned. This runs on the PushJsonTask thread,
            // not the callback thread.
            Bitmap image = PushNotifier.downloadBitmap(img);

            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.push_message_layout);
            rm.setImageViewBitmap(R.id.custom_icon, image);
            rm.setTextViewText(R.id.tv_custom_content, desc);
            // Formats the arrival time in the default time zone as 24-hour hours and minutes; for
            // example, 2:05 PM becomes 14:05.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);
            rm.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

            //PendingIntent class provides a description of a high-level operation to be performed at a later time, on behalf of another application.
            //A Intent object, passed in the request, is the description. A pending intent may perform the operation generated by the intent by getActivity().
            Intent intentPendingStartActivity = new Intent(context, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            intentPendingStartActivity.putExtra(urlKey, push_id);
            intentPendingStartActivity.putExtra(urlIdKey, urlId);
            intentPendingStartActivity.putExtra(descKey, desc);
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            // The request code is the current notificationId. Extras are not part of PendingIntent
            // matching, so with FLAG_UPDATE_CURRENT a reused code would overwrite the extras
            // behind an earlier notification that is still shown. Distinct codes keep each tap
            // tied to its own message.
            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), BaiduPushMsgReceiver.notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);

            Notification n = notificationBuilder.build();
            // Assigns rm directly on the built Notification as well, so it carries the custom
            // layout as its content view whatever the compat builder did with setContent.
            n.contentView = rm;

            // With no manager, nothing is posted, the counter does not move and no event is
            // tracked. If notify throws, the stack trace is printed, yet the counter still
            // advances and the receive event is still recorded.
            if (notificationManager != null) {
                try{
                    notificationManager.notify(notificationId, n);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Moves the id on (for example, from 100 to 101), so the next push gets a new slot
                // instead of replacing this notification.
                BaiduPushMsgReceiver.notificationId++;
                
                // Records one receiveinfo event carrying only the push id; the topic branch also
                // records the type.
                HashMap<String, String> properties = new HashMap<String, String>(3);
                properties.put("push_id", push_id);
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        } else if (type.equals(topicPageType)) {
            // Topic pushes have no description, so the title is the text that is filtered and
            // shown.
            if (PushTextFilter.instance.isFiltered(title)) {
              return;
            }
            // data is still required as a JSON object here, or JSONException ends the call.
            String data = jsonObject.getJSONObject(dataKey).toString();

            Intent intentPendingStartActivity = new Intent(context, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            // Overwrites the url value read earlier. In this branch both the url extra and the
            // tracked push_id come from the push_id field.
            push_id = jsonObject.getString(pushIdKey);
            intentPendingStartActivity.putExtra(urlKey, push_id);
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), BaiduPushMsgReceiver.notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            // The topic layout shows the launcher icon and no downloaded image, so this branch
            // makes no bitmap call.
            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.topic_push_message_layout);
            rm.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            rm.setTextViewText(R.id.tv_custom_content, title);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);

            notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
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

                BaiduPushMsgReceiver.notificationId++;

                // Same tracking as the video branch, plus the type value, which here is always
                // topicpage.
                HashMap<String, String> properties = new HashMap<String, String>(4);
                properties.put("push_id", push_id);
                properties.put("type", type);
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        }
    }

    /**
     * 通知消息。
     * @param context
     * @param bundle
     */
    private void showBundleNotification(Context context, Bundle bundle) {
        // Unlike the JSON path, the language must equal LanguageUtils.getLanguage() exactly, and
        // the check is case-sensitive. A missing or empty la returns without a notification,
        // because Bundle.getString yields null instead of throwing.
        String la = bundle.getString("la");
        if (!TextUtils.isEmpty(la)) {
            if (!la.equals(LanguageUtils.getLanguage()))
                return;
        } else {
            return;
        }

        String type = bundle.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        String title = bundle.getString("title");
        // Fields other than la and type may be absent. They then come back as null and reach the
        // view and the extras as null, rather than aborting the build.
        if (type.equals(videoPageType)) {
            String img = bundle.getString("img");
            String desc = bundle.getString("desc");
            if (PushTextFilter.instance.isFiltered(desc)) {
                return;
            }
            String urlId = bundle.getString("urlid");
            // Here data is read as a plain string, with no JSON object required.
            String data = bundle.getString("data");
            Bitmap image = PushNotifier.downloadBitmap(img);

            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.push_message_layout);
            rm.setImageViewBitmap(R.id.custom_icon, image);
            rm.setTextViewText(R.id.tv_custom_content, desc);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);
            rm.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

            //PendingIntent class provides a description of a high-level operation to be performed at a later time, on behalf of another application.
            //An Intent object, passed in the request, is the description. A pending intent may perform the operation generated by the intent by getActivity().
            Intent intentPendingStartActivity = new Intent(context, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            // The url field is read straight from the bundle for both the url extra and the
            // tracked push_id.
            intentPendingStartActivity.putExtra(urlKey, bundle.getString("url"));
            intentPendingStartActivity.putExtra(urlIdKey, urlId);
            intentPendingStartActivity.putExtra(descKey, desc);
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            // Uses the same request-code scheme as the JSON path, so earlier notifications keep
            // their own extras.
            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), BaiduPushMsgReceiver.notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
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

                // Shares the one static counter with showJsonNotification, so pushes from both
                // paths take consecutive ids.
                BaiduPushMsgReceiver.notificationId++;

                HashMap<String, String> properties = new HashMap<String, String>(3);
                properties.put("push_id", bundle.getString("url"));
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        } else if (type.equals(topicPageType)) {
            if (PushTextFilter.instance.isFiltered(title)) {
              return;
            }
            String data = bundle.getString("data");

            Intent intentPendingStartActivity = new Intent(context, MainActivity.class);

            intentPendingStartActivity.putExtra(titleKey, title);
            // In the topic branch the push_id field fills the url extra and is also the tracked
            // push_id.
            intentPendingStartActivity.putExtra(urlKey, bundle.getString("push_id"));
            intentPendingStartActivity.putExtra(dataKey, data);
            intentPendingStartActivity.putExtra(typeKey, type);

            PendingIntent pendingStartActivity = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), BaiduPushMsgReceiver.notificationId, intentPendingStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.topic_push_message_layout);
            rm.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            rm.setTextViewText(R.id.tv_custom_content, title);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date now = new Date(System.currentTimeMillis());
            String nowDate = formatter.format(now);
            rm.setTextViewText(R.id.tv_custom_time, nowDate);

            notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setContent(rm)
                    .setContentIntent(pendingStartActivity)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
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

                BaiduPushMsgReceiver.notificationId++;

                HashMap<String, String> properties = new HashMap<String, String>(4);
                properties.put("push_id", bundle.getString("push_id"));
                properties.put("type", type);
                PageTracker.trackEvent("app", "receiveinfo", properties);
            }
        }
    }
}
