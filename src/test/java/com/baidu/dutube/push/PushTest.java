/*
 * Tests push handling without an activity: messages delivered as JSON through f_2.deliverMessage,
 * GCM broadcasts and direct PushNotifier calls are expected to become custom notifications whose
 * content intent opens MainActivity with the push fields as extras. setUp serves a small PNG from
 * a local HttpServer so notification icons load over HTTP; tearDown stops it and restores the US
 * default locale that some tests change. The drop rules cover empty or unknown fields, "la" values
 * not matching the default locale, the push_enabled preference and notifications being switched
 * off. Channel id binding and the launcher shortcut that leads through UserGuideActivity are also
 * checked.
 */
package com.baidu.dutube.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.f_2;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.UserGuideActivity;
import com.baidu.dutube.model.event.ChannelEvent;
import com.baidu.dutube.stats.PageTracker;
import com.baidu.dutube.util.PushNotifier;
import com.freepopularhotvideo.hotube.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager manager;
    private HttpServer imageServer;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A solid red 4×4 bitmap, encoded once as PNG and written as the body of each request to
        // /img.png.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        imageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        imageServer.createContext("/img.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The length is sent before the body, so the client reads exactly body.length
                // bytes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        imageServer.start();
        imageUrl = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/img.png";
    }

    @After
    public void tearDown() {
        imageServer.stop(0);
        Locale.setDefault(Locale.US);
    }

    /**
     * Video push payload; data is a nested object, and the intent that opens the app carries it as
     * a JSON string extra.
     */
    private JSONObject videoMessage(String la) throws Exception {
        return new JSONObject().put("la", la).put("type", "videopage").put("title", "Cats")
                .put("url", "http://127.0.0.1/cats").put("img", imageUrl).put("desc", "Funny cats")
                .put("urlid", "42").put("data", new JSONObject().put("title", "Cats").put("likes", 3).put("vcount", "9"));
    }

    /**
     * Topic payload whose url is "u" but push_id is "p7"; the opening intent is expected to carry
     * "p7" as its url extra.
     */
    private JSONObject topicMessage(String la) throws Exception {
        return new JSONObject().put("la", la).put("type", "topicpage").put("title", "Cat topic")
                .put("url", "u").put("push_id", "p7").put("urlid", "1")
                .put("data", new JSONObject().put("topic_id", "7").put("topic_name", "Cats"));
    }

    /**
     * Polls up to 200 × 25 ms = 5 s, idling the main looper each round because delivery completes
     * asynchronously; returns null if the notification never appears.
     */
    private Notification awaitNotification(int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static class ChannelRecorder {
        final List<Object> events = new ArrayList<Object>();

        public void onEvent(ChannelEvent.Update event) {
            events.add(event);
        }
    }

    @Test
    public void bindSavesChannelIdAndEmptyIdSavesNothing() {
        ChannelRecorder recorder = new ChannelRecorder();
        BusProvider.getInstance().getBus().register(recorder);
        try {
            // The api key is read from the manifest meta-data, and binding is expected to store a
            // channel id in push_settings and post one ChannelEvent.Update.
            f_2.a(app, 0, PushNotifier.getMetaDataString(app, "api_key"));
            shadowOf(Looper.getMainLooper()).idle();
            String channelId = app.getSharedPreferences("push_settings", Context.MODE_PRIVATE).getString("channel_id", null);
            assertNotNull(channelId);
            assertEquals(1, recorder.events.size());
            // An empty channel id must neither overwrite the stored id nor post a second update
            // event.
            new BaiduPushMsgReceiver().onBind(app, 0, "app", "user", "", "request");
            assertEquals(channelId, app.getSharedPreferences("push_settings", Context.MODE_PRIVATE).getString("channel_id", null));
            assertEquals(1, recorder.events.size());
        } finally {
            BusProvider.getInstance().getBus().unregister(recorder);
        }
    }

    @Test
    public void pushMessagesBecomeNotificationsThatOpenTheApp() throws Exception {
        // The receiver's static counter is read first: the first notification uses this id and the
        // next one id + 1.
        int id = BaiduPushMsgReceiver.notificationId;
        f_2.deliverMessage(app, videoMessage("en").toString());
        Notification video = awaitNotification(id);
        View content = video.contentView.apply(app, null);
        assertEquals("Funny cats", text(content, R.id.tv_custom_content));
        // The icon being a BitmapDrawable shows the image was fetched from the local server.
        assertTrue(((ImageView) content.findViewById(R.id.custom_icon)).getDrawable() instanceof BitmapDrawable);
        Intent open = shadowOf(video.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("videopage", open.getStringExtra("type"));
        assertEquals("42", open.getStringExtra("urlid"));
        assertEquals(3, new JSONObject(open.getStringExtra("data")).getInt("likes"));
        // Receipt is tracked with the message url recorded as push_id.
        assertTrue(PageTracker.events.contains("app/receiveinfo {push_id=http://127.0.0.1/cats}"));

        f_2.deliverMessage(app, topicMessage("en").toString());
        Notification topic = awaitNotification(id + 1);
        assertEquals("Cat topic", text(topic.contentView.apply(app, null), R.id.tv_custom_content));
        Intent openTopic = shadowOf(topic.contentIntent).getSavedIntent();
        assertEquals("p7", openTopic.getStringExtra("url"));
        assertEquals("topicpage", openTopic.getStringExtra("type"));
    }

    @Test
    public void dropRules() throws Exception {
        BaiduPushMsgReceiver receiver = new BaiduPushMsgReceiver();
        // Counted against the notifications already present, since earlier tests in this class may
        // have posted some.
        int before = shadowOf(manager).size();
        // Each call up to the locale switch must post nothing: empty la, unknown or empty type,
        // blank desc on a video, empty title on a topic, a missing url and text that is not JSON.
        receiver.showJsonNotification(app, videoMessage(""));
        receiver.showJsonNotification(app, videoMessage("en").put("type", "other"));
        receiver.showJsonNotification(app, videoMessage("en").put("type", ""));
        receiver.showJsonNotification(app, videoMessage("en").put("desc", " "));
        receiver.showJsonNotification(app, topicMessage("en").put("title", ""));
        JSONObject noUrl = videoMessage("en");
        noUrl.remove("url");
        // PushJsonTask is run on the test thread here, so its parsing and dropping finish before
        // the count is checked.
        new PushJsonTask(receiver, app, noUrl.toString()).run();
        new PushJsonTask(receiver, app, "not json").run();
        // Under an Arabic default locale an "en" message is dropped while "AR" posts, so the count
        // rises by exactly one.
        Locale.setDefault(new Locale("ar"));
        receiver.showJsonNotification(app, topicMessage("en"));
        assertEquals(before, shadowOf(manager).size());
        receiver.showJsonNotification(app, topicMessage("AR"));
        assertEquals(before + 1, shadowOf(manager).size());
        Locale.setDefault(Locale.US);

        // With push_enabled false the delivered message is dropped; it is set back to true before
        // notifications are switched off, so each rule is tested on its own.
        app.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putBoolean("push_enabled", false).commit();
        f_2.deliverMessage(app, topicMessage("en").toString());
        app.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putBoolean("push_enabled", true).commit();
        shadowOf(manager).setNotificationsEnabled(false);
        f_2.deliverMessage(app, topicMessage("en").toString());
        // Absence is checked at the receiver's current counter, the id the next notification would
        // use.
        assertEquals(null, awaitNotificationBriefly());
        assertEquals(before + 1, shadowOf(manager).size());
    }

    /**
     * A single fixed wait instead of polling, because here the expected outcome is that nothing
     * arrives.
     */
    private Notification awaitNotificationBriefly() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(BaiduPushMsgReceiver.notificationId);
    }

    @Test
    public void gcmMessageReachesServiceAndPostsNotification() throws Exception {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        gcm.putExtra("la", "en");
        gcm.putExtra("type", "videopage");
        gcm.putExtra("title", "Dogs");
        gcm.putExtra("url", "http://127.0.0.1/dogs");
        gcm.putExtra("img", imageUrl);
        gcm.putExtra("desc", "Good dogs");
        gcm.putExtra("urlid", "5");
        gcm.putExtra("data", "{\"title\":\"Dogs\",\"likes\":1,\"vcount\":\"2\"}");
        app.sendBroadcast(gcm);
        // Idling delivers the broadcast, and the receiver is expected to start GcmIntentService
        // with the same extras.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        int id = GcmIntentService.notificationId;
        // The intent service's handler runs on the test thread, so the notification exists as soon
        // as it returns.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        Notification n = shadowOf(manager).getNotification(id);
        assertEquals("Good dogs", text(n.contentView.apply(app, null), R.id.tv_custom_content));
        assertEquals("5", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("urlid"));
        // The static counter advances by one for each posted notification.
        assertEquals(id + 1, GcmIntentService.notificationId);

        app.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putBoolean("push_enabled", false).commit();
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        // With push disabled the receiver still holds a wake lock while starting the service, and
        // handling the intent must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void handlePushFollowsCurrentLanguage() throws Exception {
        int id = PushNotifier.notificationId;
        // A "fr" message and a video with empty desc are both dropped, shown by the counter
        // staying put.
        new PushNotifier().handlePush(app, videoMessage("fr"));
        assertEquals(id, PushNotifier.notificationId);
        new PushNotifier().handlePush(app, videoMessage("en").put("desc", ""));
        assertEquals(id, PushNotifier.notificationId);
        new PushNotifier().handlePush(app, videoMessage("en"));
        Notification video = shadowOf(manager).getNotification(id);
        assertEquals("Funny cats", text(video.contentView.apply(app, null), R.id.tv_custom_content));
        new PushNotifier().handlePush(app, topicMessage("en"));
        Notification topic = shadowOf(manager).getNotification(id + 1);
        assertEquals("p7", shadowOf(topic.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void launcherShortcutOpensUserGuideWhichOpensMain() {
        // The method takes no context, and the install-shortcut request is expected as the
        // application's last broadcast.
        PushNotifier.addLauncherShortcut();
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        assertEquals(app.getString(R.string.app_name), broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(UserGuideActivity.class.getName(), shortcut.getComponent().getClassName());

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, shortcut).setup().get();
        // UserGuideActivity is expected to forward to MainActivity and finish itself.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
