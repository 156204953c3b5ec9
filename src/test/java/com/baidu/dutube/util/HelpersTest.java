/*
 * Exercises the app's helper classes under Robolectric: opening a store or web page, sending
 * analytics hits with optional debug toasts, the lost-network toast and the cleanup when the
 * screen closes, the ad loader's type report, and small push, counter and version helpers. Results
 * are read back through Robolectric shadows (started activities, toasts, registered receivers) and
 * through the stubs' static records (Tracker.hits, AdLoadListener.lastCreatedAdType). The one
 * static the test overwrites, MainApplication.instance, is put back in a finally block so the
 * lines after it can still reach the tracker.
 */
package com.baidu.dutube.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.ad.AdHelper;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.stats.PageTracker;
import com.duapps.ad.AdLoadListener;
import com.duapps.ad.loader.AdResult;
import com.duapps.ad.loader.BaseAdLoader;
import com.freepopularhotvideo.hotube.R;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTest {
    /**
     * Later cast to MainApplication, so the runtime application must be of that class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes one recorded start, so calls must follow the order in which the code under
     * test started activities.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a browser for the exact view intent on the web URL, so the intent resolves once
     * activity checking is on.
     */
    private void resolveWebPage(String packageName) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The data URI comes from the same getWebUrl, so it matches the intent StoreLauncher
        // builds.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(StoreLauncher.instance.getWebUrl(packageName))), browser);
    }

    @Test
    public void ownStorePageOpensStoreAppOrWebPage() {
        // No store package is installed yet, so the call still returns true but starts the web URL
        // and records "store/<package>".
        assertTrue(StoreLauncher.instance.openOwnStorePage());
        assertEquals(StoreLauncher.instance.getWebUrl(app.getPackageName()), nextStarted().getDataString());
        assertTrue(PageTracker.events.contains("store/" + app.getPackageName()));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertTrue(StoreLauncher.instance.openOwnStorePage());
        Intent market = nextStarted();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending.AssetBrowserActivity", market.getComponent().getClassName());
    }

    @Test
    public void refusedStoreFallsBackToWebPage() {
        // With checking on, starting an intent that nothing resolves throws, so only the web page
        // made resolvable below can be started.
        shadowOf(app).checkActivities(true);
        resolveWebPage("other.package");
        StoreLauncher.instance.openStorePage(app, "other.package");
        assertEquals(StoreLauncher.instance.getWebUrl("other.package"), nextStarted().getDataString());
        assertFalse(StoreLauncher.instance.isPlayStoreInstalled(app));
    }

    /**
     * Fails with an index error when no hit has been sent, since size() - 1 is then -1.
     */
    private static Map<String, String> lastHit() {
        Tracker tracker = MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER);
        return tracker.hits.get(tracker.hits.size() - 1);
    }

    @Test
    public void analyticsSendsHitsAndToastsWithFeatureFlag() {
        Analytics.trackScreen("home");
        assertEquals("home", lastHit().get("screen"));
        // With the feature flag off, sending a hit shows no toast.
        assertNull(ShadowToast.getLatestToast());
        Analytics.trackEvent("cat", "act", "lab");
        assertEquals("act", lastHit().get("action"));
        assertEquals("lab", lastHit().get("label"));
        Analytics.trackScreenView("player");
        // trackScreenView adds custom dimension 1, which is "en" in this environment.
        assertEquals("en", lastHit().get("cd1"));
        assertEquals("player", lastHit().get("screen"));

        // commit() writes synchronously, so the next call already sees the flag and toasts.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("feature1", true).commit();
        Analytics.trackScreen("me");
        assertEquals("ScreenName = me", ShadowToast.getTextOfLatestToast());
        Analytics.trackEvent("cat", "act", "lab");
        assertEquals("sendEvent:cat:act:lab", ShadowToast.getTextOfLatestToast());

        int hits = MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER).hits.size();
        // With no application instance, trackScreenView must neither throw nor send; the hit count
        // checked afterwards must not change.
        MainApplication.instance = null;
        try {
            Analytics.trackScreenView("dropped");
        } finally {
            MainApplication.instance = (MainApplication) app;
        }
        assertEquals(hits, MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER).hits.size());
    }

    @Test
    public void lostNetworkIsToldUntilScreenCloses() {
        start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the broadcast reports the network as lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

        VideoInfo video = new VideoInfo();
        video.url = "http://127.0.0.1/v";
        // Playing a video with a URL sets AdHelper.videoPlaying.
        post(new PlayEvent(video));
        assertTrue(AdHelper.videoPlaying);
        // Running the full close sequence must clear videoPlaying and unregister the connection
        // receiver.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(AdHelper.videoPlaying);
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof ConnectionChangeReceiver);
        }
    }

    /**
     * Its load() does nothing and getResult() gives null, so only construction is exercised.
     */
    static class TestLoader extends BaseAdLoader {
        TestLoader(Context context, int adType) {
            super(context, adType, 1000L);
        }

        @Override
        public int getAdType() {
            // adType is the field that the superclass constructor sets from the argument.
            return adType;
        }

        @Override
        public AdResult getResult() {
            return null;
        }

        @Override
        public void load() {
        }
    }

    @Test
    public void adLoaderReportsItsTypeOnConstruction() {
        new TestLoader(app, 7);
        // Each construction overwrites the stub's record, so 7 is replaced by 3.
        assertEquals(7, AdLoadListener.lastCreatedAdType);
        new TestLoader(app, 3);
        assertEquals(3, AdLoadListener.lastCreatedAdType);
    }

    @Test
    public void smallHelpersBranches() {
        // A null context, a null key, or a key absent from the manifest meta-data all give null.
        assertNull(PushNotifier.getMetaDataString(null, "api_key"));
        assertNull(PushNotifier.getMetaDataString(app, null));
        assertNull(PushNotifier.getMetaDataString(app, "missing"));
        assertEquals("local-push-api-key", PushNotifier.getMetaDataString(app, "api_key"));
        // Null, empty and malformed text all give null rather than throwing.
        assertNull(PushNotifier.parseJsonObject(null));
        assertNull(PushNotifier.parseJsonObject(""));
        assertNull(PushNotifier.parseJsonObject("{broken"));
        assertEquals(1, PushNotifier.parseJsonObject("{\"a\":1}").optInt("a"));
        VideoInfo video = new VideoInfo();
        assertTrue(PushNotifier.isUrlEmpty(video));
        video.url = "u";
        assertFalse(PushNotifier.isUrlEmpty(video));
        // The day is Calendar's DAY_OF_WEEK minus one, so Sunday (1) gives 0 and Saturday (7)
        // gives 6.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, PushNotifier.getCurrentDay());

        Intent view = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(PushNotifier.startIntentSafely(view));
        // The flags end up as exactly NEW_TASK, so the CLEAR_TOP flag added above is dropped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, nextStarted().getFlags());
        shadowOf(app).checkActivities(true);
        // With activity checking on, an action that nothing handles gives false.
        assertFalse(PushNotifier.startIntentSafely(new Intent("nothing.handles.this")));

        CounterMap counters = new CounterMap();
        // A missing key reads as 0, and put replaces rather than adds: 2 then 5 gives 5, not 7.
        assertEquals(0, counters.get("plays"));
        counters.put("plays", 2);
        counters.put("plays", 5);
        assertEquals(5, counters.get("plays"));
        counters.clear();
        assertEquals(0, counters.get("plays"));

        // Expects the runtime to be at SDK level 35, so every at-or-above check holds and every
        // below check fails.
        assertEquals(35, AndroidVersion.getSdkLevel());
        assertFalse(AndroidVersion.isBelowApi11());
        assertTrue(AndroidVersion.isApi11OrAbove() && AndroidVersion.isApi12OrAbove() && AndroidVersion.isApi14OrAbove()
                && AndroidVersion.isApi15OrAbove() && AndroidVersion.isApi16OrAbove() && AndroidVersion.isApi17OrAbove());
        assertFalse(PushNotifier.isBelowApi14());
    }
}
