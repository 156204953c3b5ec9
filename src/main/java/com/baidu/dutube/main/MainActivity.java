/*
 * Runs the app's main screen as one activity that turns event-bus messages into fragment changes,
 * popups, orientation requests and an app-update flow. onCreate registers the activity and
 * RequestCenter.INSTANCE on the shared EventBus, pre-adds a hidden video detail fragment,
 * registers a connectivity receiver, routes any push intent and asks for a version check. Other
 * screens post events that the onEventMainThread handlers turn into tagged fragments in the root,
 * tab or full-screen containers; each fragment is found again by its tag, so the tag constants are
 * the state the handlers share. Back presses close the topmost overlay in a fixed order, and the
 * update path runs from version response to dialog, download service, progress dialog and a
 * signature-checked install.
 */
package com.baidu.dutube.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.f_2;
import com.baidu.dutube.ad.AdHelper;
import com.baidu.dutube.ad.BannerEvent;
import com.baidu.dutube.ad.BannerViewHandler;
import com.baidu.dutube.adapter.HomeVideoAdapter;
import com.baidu.dutube.adapter.VideoItemAdapter;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.data.model.TopicInfo;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.model.update.UpdateInfo;
import com.baidu.dutube.dialog.UpdateDialog;
import com.baidu.dutube.event.HomeTabEvent;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.event.request.VersionUpdate;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MainViewHandler;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.SearchVideoFragment;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.fragment.VideoTopicFragment;
import com.baidu.dutube.popup.MineMenuPopup;
import com.baidu.dutube.popup.VideoMenuPopup;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.service.DownloadService;
import com.baidu.dutube.stats.PageTracker;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.DebugLog;
import com.baidu.dutube.util.DensityUtil;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.LanguageUtils;
import com.baidu.dutube.util.LifecycleHelper;
import com.baidu.dutube.util.PushNotifier;
import com.baidu.dutube.util.PushSettings;
import com.baidu.dutube.util.RequestCenter;
import com.baidu.dutube.util.ShareHelper;
import com.baidu.dutube.util.SystemUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.freepopularhotvideo.hotube.R;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Tags passed to add() and later to findFragmentByTag(); every handler that opens a screen
     * first checks its tag, so each tag must stay unique for the duplicate checks to work.
     */
    public static final String VIDEO_DETAIL_TAG = "video_detail";
    public static final String VIDEO_CLASSIFY_TAG = "video_classify";

    public static final String ME_FRAGMENT_TAG = "me_fragment";
    public static final String FOUND_FRAGMENT_TAG = "found_fragment";
    public static final String VIDEO_TOPIC_FRAGMENT_TAG = "video_topic_fragment_Tag";
    public static final String SEARCH_FRAGMENT_TAG = "search_fragment_tag";
    public static final String LIKE_FRAGMENT_TAG = "like_fragment_tag";
    public static final String HISTORY_FRAGMENT_TAG = "history_fragment_tag";
    /**
     * Tab indices read by the TabEvent handler, where 0 means the home tab; that handler does
     * nothing for any value other than 0, TAB_FOUND and TAB_ME.
     */
    public static final int TAB_FOUND = 1;
    public static final int TAB_ME = 2;
    public static final int TAB_EXTRA = 3;
    public static final int MESSAGE_DELAY_MS = 1500;
    // 联网检查间隔
    public static final long VERSION_CHECK_INTERVAL_MS = 3L * 24L * 60L * 60L * 1000L; // 3天

    private VideoDetailFragment videoDetailFragment;
    private VideoTopicFragment videoTopicFragment;
    private MeFragment meFragment;
    private VideoTopicDetailFragment videoTopicDetailFragment;
    private VideoClassifyFragment videoClassifyFragment;
    private SearchVideoFragment searchVideoFragment;
    private LikesFragment likesFragment;
    private HistoryFragment historyFragment;

    private MainViewHandler mainViewHandler;

    private FragmentManager fragmentManager;

    /**
     * Set by the scroll handler as soon as an animation starts, not when it ends, so a run of
     * scroll events in one direction starts only one animation.
     */
    private boolean bottomBarVisible = true;
    /**
     * Pixel height read from the bottom_bar_height dimension in initViews; it is the far end of
     * both bottom-bar animations.
     */
    private int bottomBarHeight;

    /**
     * Time of the last back press that showed the quit toast; a second press within 2000 ms of it
     * lets the activity close.
     */
    private long lastBackPressTime;
    private EventBus eventBus;

    // 网络切换状态广播
    private ConnectionChangeReceiver connectionReceiver;

    FrameLayout tabFragmentContainer;

    private WebView bannerView;
    public static final String MAIN_SCREEN_NAME = "main_activity_screen";

    private View fullFragmentView;
    private FrameLayout fullFragmentContainer;
    private VideoMenuPopup anchoredPopup;
    private MineMenuPopup mineMenu;
    ShareHelper shareHelper;
    /**
     * Makes requestNewVersion run at most once for each activity instance, even when the first
     * call returns early for lack of a network.
     */
    private boolean versionChecked = false;
    /**
     * Created in startUpdateDownload; the download progress and finished events touch it only when
     * it is non-null, so those events are ignored before any download begins.
     */
    private ProgressDialog downloadDialog;

    /**
     * Main-thread handler used to delay replaying a PlayEvent from a push; message what 1 carries
     * the event in obj, and any other what value or a null obj is dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PlayEvent playEvent = (PlayEvent) msg.obj;
                if (playEvent == null) {
                    return;
                }
                // Posting from here puts the event back on the bus, where
                // onEventMainThread(PlayEvent) opens the player.
                BusProvider.getInstance().getBus().post(playEvent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews registers on the bus before handlePushIntent posts events, and
        // addVideoDetailFragment sets fragmentManager, which findFragment and the classify handler
        // read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initHooks();
        addVideoDetailFragment();
        registerConnectionReceiver();
        initStatistics();
        handlePushIntent(getIntent());
        PageTracker.init();
        PageTracker.start();
        Analytics.trackScreen("category_screen");
        initPush();
        requestNewVersion();
        Log.v("alice", "PhoneModel = " + DeviceInfo.getPhoneModel());
    }

    private void initPush() {
        f_2.a(getApplicationContext(),
                0, PushNotifier.getMetaDataString(this, "api_key"));
    }

    /**
     * Sets fragmentManager, then swaps any fragment already under VIDEO_DETAIL_TAG for a new
     * VideoDetailFragment that is added to root but hidden. A later PlayEvent then only has to
     * show it instead of adding it.
     */
    private void addVideoDetailFragment() {
        fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(VIDEO_DETAIL_TAG);
        if (fragment != null) {
            // Removes a detail fragment left from earlier, for example one restored with saved
            // state, so that the tag never maps to two fragments.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        videoDetailFragment = new VideoDetailFragment();
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(
                R.id.root,
                videoDetailFragment,
                VIDEO_DETAIL_TAG);
        ft.hide(videoDetailFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 从Push通知进入
     *
     * @return boolean
     */
    private boolean handlePushIntent(Intent intent) {
        // Returns true when a video push was handled or had no usable URL, and false for a missing
        // intent or type and for every non-videopage type. onNewIntent goes back to the home tab
        // only on false.
        if (intent == null || intent.getStringExtra("type") == null) {
            return false;
        }

        final String type = intent.getStringExtra("type");
        if ("videopage".equals(type)) {
            VideoInfo videoInfo = new VideoInfo();
            String data = intent.getStringExtra("data");
            videoInfo.url = intent.getStringExtra("url");
            videoInfo.urlId = intent.getStringExtra("urlid");
            JSONObject jsonData = PushNotifier.parseJsonObject(data);

            if (jsonData != null) {
                // getString and getInt throw on the first missing key, so the fields after it stay
                // unset; description comes from the intent but is assigned inside this try, so a
                // missing title also leaves it unset.
                try {
                    videoInfo.title = jsonData.getString("title");
                    videoInfo.likes = jsonData.getInt("likes");
                    videoInfo.vcount = jsonData.getString("vcount");
                    videoInfo.description = intent.getStringExtra("desc");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A push whose video has no URL counts as handled (true), so onNewIntent does not
            // reset to home, but nothing plays and nothing is tracked.
            if (PushNotifier.isUrlEmpty(videoInfo)) {
                return true;
            }

            PlayEvent playEvent = new PlayEvent(videoInfo);
            playEvent.page = "app";
            playEvent.screen = "push_details";
            // Playback is posted through messageHandler 300 ms later instead of directly; the
            // delay is kept as it stands.
            Message msg = messageHandler.obtainMessage();
            msg.obj = playEvent;
            msg.what = 1;
            messageHandler.sendMessageDelayed(msg, 300);

            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("push_id", videoInfo.url);
            params.put("type", type);
            PageTracker.trackEvent("app", "clickpush", params);

            Analytics.trackEvent("push_details", "clickpush",
                    videoInfo.title + "_" + videoInfo.urlId);

            return true;
        } else {

            // Every type other than videopage is handled as a topic: a close event goes out first
            // so an open topic page is removed before the new one is added. The open handler skips
            // the add while the tag still exists.
            VideoTopicDetailFragment.TopicEvent topicClose = new VideoTopicDetailFragment.TopicEvent();
            topicClose.close = true;
            BusProvider.getInstance().getBus().post(topicClose);

            VideoTopicDetailFragment.TopicEvent topicOpen = new VideoTopicDetailFragment.TopicEvent();

            TopicInfo topic = new TopicInfo();
            String url = intent.getStringExtra("url");
            String data = intent.getStringExtra("data");
            JSONObject jsonData = PushNotifier.parseJsonObject(data);

            if (jsonData != null) {
                try {
                    topic.tagId = jsonData.getString("topic_id");
                    topic.name = jsonData.getString("topic_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            topic.fromPush = true;
            topicOpen.topic = topic;
            topicOpen.tagId = topic.tagId;

            topicOpen.url = url;

            // Delivery goes straight to onEventMainThread(TopicEvent) when this runs on the main
            // thread. tagId and name stay null if the data JSON is missing or lacks topic_id.
            BusProvider.getInstance().getBus().post(topicOpen);
            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("tag", topicOpen.topic.tagId);
            params.put("type", type);
            params.put("push_id", url);
            PageTracker.trackEvent("app", "clickpush", params);

            Analytics.trackEvent("push_details", "clickpush", topic.tagId + "_" + topic.name);

            // False here makes onNewIntent also post the home-tab event after the topic page is
            // opened.
            return false;
        }
    }

    private void initStatistics() {
        // Statistics, the share helper and the SDK callback are set up only inside this branch; on
        // other channels shareHelper stays null.
        if (AppConfig.CHANNEL == "mb") {
            com.baidu.mobstat.f.a("YOUR_MOBSTAT_APP_KEY");
            com.baidu.mobstat.f.a(this, "mb", true);
            shareHelper = new ShareHelper(this, getResources().getString(R.string.app_name),
                    new ShareResultCallback(this));

            com.baidu.b.d.a(this, true, new MobSdkInitCallback(this));
        }
    }

    private void initViews() {
        eventBus = BusProvider.getInstance().getBus();
        // EventBus throws when an object is registered twice, so each subscriber is registered
        // only when it is not already registered; onDestroy unregisters both.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        if (!eventBus.isRegistered(RequestCenter.INSTANCE)) {
            eventBus.register(RequestCenter.INSTANCE);
        }

        bannerView = (WebView) findViewById(R.id.banner_view);

        mainViewHandler = new MainViewHandler(this);
        mainViewHandler.init();

        // Removes any category menu fragment the fragment manager already holds at creation, such
        // as one restored from saved state, so the screen starts without that overlay.
        Fragment fragmentCategory = getSupportFragmentManager().findFragmentByTag(
                CategoryMenuFragment.class.getName());

        if (fragmentCategory != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentCategory)
                    .commitAllowingStateLoss();
        }

        fullFragmentView = findViewById(R.id.full_fragment);

        this.tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabFragmentContainer
                .getLayoutParams();
        // The tab container starts with no bottom margin whatever the layout says.
        lp.bottomMargin = 0;
        tabFragmentContainer.setLayoutParams(lp);
    }

    private void initHooks() {

    }

    /**
     * 隐藏/显示底部Tab
     * @param event
     */
    public void onEventMainThread(DutubeCategoryPage.ScrollEvent event) {
        // Negative direction hides and positive shows; zero, or a direction matching the current
        // state, does nothing. The hide animates from bottomBarHeight down to 0 over 250 ms, with
        // each value going to the listener.
        if (event.direction < 0 && bottomBarVisible) {
            bottomBarVisible = false;
            ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                    bottomBarHeight, 0
            });
            animator.setDuration(250L);
            animator.addUpdateListener(new BottomBarHideListener(this));
            animator.start();
        } else if (event.direction > 0 && !bottomBarVisible) {
            bottomBarVisible = true;
            ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                    0, bottomBarHeight
            });
            animator.setDuration(250L);
            animator.addUpdateListener(new BottomBarShowListener(this));
            animator.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!handlePushIntent(intent)) {
            resetToHome();
        }
    }

    /**
     * reset to home fragment
     */
    public void resetToHome() {
        // After a language change, the cached tab fragments and the notifications shown so far
        // belong to the old language, so they are dropped and the home list is asked to refresh
        // before the home tab is chosen.
        if (LanguageUtils.languageChanged) {
            removeTabFragments();
            cancelNotifications();
            BusProvider.getInstance().getBus().post(new HomeVideoAdapter.RefreshEvent());
        }
        HomeTabEvent event = new HomeTabEvent();
        event.index = 0;
        BusProvider.getInstance().getBus().post(event);
    }

    /**
     * Clears only the fragments this activity still holds in its fields, and nulls those fields so
     * the tab handlers create new ones; the commit runs even when nothing was removed.
     */
    private void removeTabFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (meFragment != null && meFragment.isAdded()) {
            transaction.remove(meFragment);
            meFragment = null;
        }
        if (videoTopicFragment != null && videoTopicFragment.isAdded()) {
            transaction.remove(videoTopicFragment);
            videoTopicFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    private void cancelNotifications() {
        NotificationManager notificationMgr = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();
    }

    @Override
    protected void onDestroy() {
        // Releases helpers, leaves the bus and stops RequestCenter before super.onDestroy, so no
        // bus event reaches this activity once it starts being destroyed.
        LifecycleHelper.INSTANCE.release();
        BusProvider.getInstance().getBus().unregister(this);
        BusProvider.getInstance().getBus().unregister(RequestCenter.INSTANCE);
        RequestCenter.INSTANCE.shutdown();
        unregisterConnectionReceiver();
        if (mainViewHandler != null) {
            mainViewHandler.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        // A visible video detail fragment gets the key first; when it consumes the key, the
        // activity goes back to portrait and reports it handled without calling super.
        if (videoDetailFragment != null && !videoDetailFragment.isHidden()
                && videoDetailFragment.handleKeyUp(keyCode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isHandled = super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

    /**
     * 收到事件
     * @param tabEvent
     */
    public void onEventMainThread(TabEvent tabEvent) {

        // One transaction for each event. For TAB_FOUND the me fragment is removed, and the found
        // fragment is added only if its tag is missing; otherwise the removal alone is committed.
        // The local meFragment variables hide the field of the same name.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (tabEvent.tab == TAB_FOUND) {
            if (videoTopicFragment == null) {
                videoTopicFragment = new VideoTopicFragment();
            }

            Fragment meFragment = findFragment(ME_FRAGMENT_TAG);

            if (meFragment != null) {
                transaction.remove(meFragment);
            }

            Fragment fragment = findFragment(FOUND_FRAGMENT_TAG);

            if (fragment != null) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.add(R.id.tab_fragment_container, videoTopicFragment,
                        FOUND_FRAGMENT_TAG).commitAllowingStateLoss();
            }

        } else if (tabEvent.tab == 0) {
            Fragment meFragment = findFragment(ME_FRAGMENT_TAG);
            if (meFragment != null) {
                transaction.remove(meFragment);
            }

            Fragment fragment = findFragment(FOUND_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.remove(fragment);
            }

            transaction.commitAllowingStateLoss();
        } else if (tabEvent.tab == TAB_ME) {
            // TAB_ME reuses the cached MeFragment and adds it again only when it is not attached;
            // an attached one is left as it is, with nothing committed.
            if (meFragment == null) {
                meFragment = new MeFragment();
                transaction.add(R.id.tab_fragment_container, meFragment, ME_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            } else if (!meFragment.isAdded()) {
                transaction.add(R.id.tab_fragment_container, meFragment, ME_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 视频播放开始
     * @param playEvent
     */
    public void onEventMainThread(PlayEvent playEvent) {
        // Tells AdHelper whether a video is playing, for both open and exit events, before
        // anything else runs.
        AdHelper.setVideoPlaying(!playEvent.exit);
        if (playEvent.exit) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // On exit the detail fragment is thrown away and a new hidden one is pre-added, so the
            // next play starts fresh. If no fragment has the tag, the field is kept as it is.
            Fragment fragment = findFragment(VIDEO_DETAIL_TAG);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment)
                        .commitAllowingStateLoss();
                videoDetailFragment = null;
                addVideoDetailFragment();
            }
            return;
        } else {
            // Tracking runs only for events that name a page. Keyword, search type and push flag
            // go in only for searches, push_id only when present, and floor and pos are always
            // sent.
            if (!TextUtils.isEmpty(playEvent.page)) {
                HashMap<String, String> params = new HashMap<String, String>(4);
                params.put("url", playEvent.video.url);
                params.put("urlid", playEvent.video.urlId);
                params.put("pos", String.valueOf(playEvent.position));
                if (!TextUtils.isEmpty(playEvent.keyword)) {
                    params.put("wd", playEvent.keyword);
                    params.put("type", String.valueOf(playEvent.searchType));
                    if (playEvent.fromPush) {
                        params.put("push", String.valueOf(playEvent.fromPush));
                    }
                }
                if (!TextUtils.isEmpty(playEvent.pushId)) {
                    params.put("push_id", playEvent.pushId);
                }
                params.put("floor", String.valueOf(playEvent.floor));
                PageTracker.trackEvent(playEvent.page, "clickplay", params);

                if (!TextUtils.isEmpty(playEvent.screen)) {
                    Analytics.trackEvent(playEvent.screen, "clickplay", playEvent.label);
                }
            }
        }

        // While a video opens, orientation follows the system auto-rotate setting: full sensor
        // when it is on, portrait otherwise.
        if (isAutoRotateEnabled()) {
            PushNotifier.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            PushNotifier.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Three cases: no fragment, so a new one gets the event and is added with a slide; hidden
        // fragment, so it is reset, given the event and shown with a slide; visible fragment, so
        // it is reset and replayed in place.
        if (videoDetailFragment == null) {
            videoDetailFragment = new VideoDetailFragment();
            videoDetailFragment.setPlayEvent(playEvent);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation()).add(R.id.root,
                    videoDetailFragment, VIDEO_DETAIL_TAG)
                    .commitAllowingStateLoss();
        } else {
            if (videoDetailFragment.isHidden()) {
                VideoDetailFragment.reset();
                videoDetailFragment.play(playEvent);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation())
                        .show(videoDetailFragment).commitAllowingStateLoss();
            } else {
                VideoDetailFragment.reset();
                videoDetailFragment.play(playEvent);
            }
        }
    }

    public void onEventMainThread(MeFragment.HistoryEvent meEvent) {

        DebugLog.log("MainActivity", "HistoryEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Close removes the history page by tag and drops the field; open adds it to full_fragment
        // only if the tag is missing, so repeated open events add it once.
        if (meEvent.close) {
            Fragment fragment = findFragment(HISTORY_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
                historyFragment = null;
            }
        } else {
            if (findFragment(HISTORY_FRAGMENT_TAG) == null) {
                historyFragment = new HistoryFragment();
                transaction.add(R.id.full_fragment, historyFragment, HISTORY_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void onEventMainThread(MeFragment.LikesEvent meEvent) {

        DebugLog.log("MainActivity", "LikesEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same open and close pattern as the history handler, but under LIKE_FRAGMENT_TAG.
        if (meEvent.close) {
            Fragment fragment = findFragment(LIKE_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
                likesFragment = null;
            }
        } else {
            if (findFragment(LIKE_FRAGMENT_TAG) == null) {
                likesFragment = new LikesFragment();
                transaction.add(R.id.full_fragment, likesFragment, LIKE_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void onEventMainThread(VideoTopicDetailFragment.TopicEvent topicEvent) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (topicEvent.close) {
            Fragment fragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
            if (fragment != null) {
                // commitNow applies the removal at once. When a close and an open are posted back
                // to back, as handlePushIntent does, the open handler would otherwise still find
                // the old tag and skip adding the new page.
                transaction.remove(fragment).commitNowAllowingStateLoss();
                videoTopicDetailFragment = null;
            }
        } else {
            if (findFragment(VIDEO_TOPIC_FRAGMENT_TAG) == null) {

                videoTopicDetailFragment = new VideoTopicDetailFragment();

                // A full topic object takes precedence over raw topicData; an event with neither
                // still opens an empty page.
                if (topicEvent.topic == null) {
                    if (topicEvent.topicData != null) {
                        videoTopicDetailFragment.setTopicData(topicEvent.topicData);
                    }

                } else {
                    videoTopicDetailFragment.setTopic(topicEvent.topic);

                }
                if (!TextUtils.isEmpty(topicEvent.url)) {
                    videoTopicDetailFragment.setUrl(topicEvent.url);
                }
                // Pass a back key press to the video detail if it is showing
                if (videoDetailFragment != null && !videoDetailFragment.isHidden()) {
                    videoDetailFragment.handleKeyUp(KeyEvent.KEYCODE_BACK);
                }

                transaction.add(R.id.full_fragment, videoTopicDetailFragment,
                        VIDEO_TOPIC_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示搜索结果
     * @param toggleEvent
     */
    public void onEventMainThread(SearchToggleEvent toggleEvent) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Opening search removes any topic detail page in the same transaction and slides search
        // in from the top. A second show event while search is open does nothing.
        if (toggleEvent.show) {
            if (findFragment(SEARCH_FRAGMENT_TAG) == null) {
                searchVideoFragment = new SearchVideoFragment();
                Fragment fragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
                if (fragment != null) {
                    transaction.remove(fragment);
                    videoTopicDetailFragment = null;
                }
                Analytics.trackEvent("search_details", "mirror_click", "");
                transaction.setCustomAnimations(R.anim.sliding_in_from_top,
                        R.anim.sliding_out_to_top);
                transaction.add(R.id.full_fragment, searchVideoFragment, SEARCH_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragment(SEARCH_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.setCustomAnimations(R.anim.sliding_in_from_top,
                        R.anim.sliding_out_to_top);
                transaction.remove(fragment).commitAllowingStateLoss();
                searchVideoFragment = null;
            }
        }
    }

    public void onEventMainThread(VideoClassifyFragment.ClassifyEvent classifyEvent) {

        // Reads fragmentManager directly, so it depends on addVideoDetailFragment having run in
        // onCreate. Opening removes a topic page in the same transaction and adds the category
        // page with the direction-aware slide.
        if (classifyEvent.show) {
            if (fragmentManager.findFragmentByTag(VIDEO_CLASSIFY_TAG) == null) {
                videoClassifyFragment = new VideoClassifyFragment();
                videoClassifyFragment.setCategory(classifyEvent.category);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
                if (fragment != null) {
                    transaction.remove(fragment);
                    videoTopicDetailFragment = null;
                }
                transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation())
                        .add(R.id.full_fragment, videoClassifyFragment, VIDEO_CLASSIFY_TAG)
                        .commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(VIDEO_CLASSIFY_TAG);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 更新banner
     * @param bannerEvent
     */
    public void onEventMainThread(BannerEvent bannerEvent) {
        // Empty or null content leaves the current banner as it is.
        if (TextUtils.isEmpty(bannerEvent.content)) {
            return;
        }

        BannerViewHandler.load(bannerView, bannerEvent.content);
    }

    /**
     * Returns null until addVideoDetailFragment has set fragmentManager.
     */
    private Fragment findFragment(String tag) {
        return fragmentManager != null ? fragmentManager.findFragmentByTag(tag) : null;
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer, checked from the top down: banner, main panel, category
        // menu, classify, topic, search, history, likes, then the me tab. Only with none of these
        // open does the exit logic run.
        if (BannerViewHandler.isShowing) {
            BannerViewHandler.hide(bannerView);
            return;
        }
        if (mainViewHandler != null && mainViewHandler.isPanelShowing()) {
            mainViewHandler.hidePanel();
            return;
        }
        Fragment categoryFragment = findFragment(CategoryMenuFragment.class
                .getName());
        if (categoryFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.sliding_in_from_top,
                    R.anim.sliding_out_to_top);
            transaction.remove(categoryFragment).commitAllowingStateLoss();
        } else if (findFragment(VIDEO_CLASSIFY_TAG) != null) {
            VideoClassifyFragment.ClassifyEvent closeClassify = new VideoClassifyFragment.ClassifyEvent();
            closeClassify.show = false;
            BusProvider.getInstance().getBus().post(closeClassify);
        } else if (findFragment(VIDEO_TOPIC_FRAGMENT_TAG) != null) {

            VideoTopicDetailFragment.TopicEvent topicCloseEvent = new VideoTopicDetailFragment.TopicEvent();
            topicCloseEvent.close = true;
            eventBus.post(topicCloseEvent);
        } else if (findFragment(SEARCH_FRAGMENT_TAG) != null) {
            SearchToggleEvent searchCloseEvent = new SearchToggleEvent();
            searchCloseEvent.show = false;
            BusProvider.getInstance().getBus().post(searchCloseEvent);
        } else if (findFragment(HISTORY_FRAGMENT_TAG) != null) {
            eventBus.post(new HistoryFragment.CloseEvent());
        } else if (findFragment(LIKE_FRAGMENT_TAG) != null) {
            eventBus.post(new LikesFragment.CloseEvent());
        } else if (findFragment(ME_FRAGMENT_TAG) != null) {
            TabEvent tabEvent = new TabEvent();
            tabEvent.tab = 0;
            eventBus.post(tabEvent);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(this, R.string.main_press_back_quit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Posts an exit PlayEvent before closing, which resets the detail fragment and clears
            // AdHelper's playing flag; an exception from super.onBackPressed is only printed.
            PlayEvent pe = new PlayEvent();
            pe.exit = true;
            BusProvider.getInstance().getBus().post(pe);
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onEventMainThread(MineMenuPopup.ShowEvent message) {

        Analytics.trackEvent("click_details", "mine_click", null);
        PageTracker.trackAction("app", "mine");
        // Builds the mine menu 43 dp below the anchor's window position. For LTR it is shifted 95
        // dp left with TOP gravity; for RTL it is shifted 3 dp right, because it subtracts -3 dp.
        mineMenu = new MineMenuPopup(message);
        mineMenu.setListener(new MineMenuDismissListener(this, message.icon));
        int[] location = new int[2];
        message.anchor.getLocationInWindow(location);
        int dy = DensityUtil.dpToPx(43);
        if (LanguageUtils.isRtl()) {
            mineMenu.showAt(location[0] - DensityUtil.dpToPx(-3), location[1] + dy);
        } else {
            mineMenu.showWithGravity(Gravity.TOP, location[0] - DensityUtil.dpToPx(95),
                    location[1] + dy);
        }
    }

    public void onEventMainThread(VideoItemAdapter.ShowMenuEvent info) {
        // Puts the item popup near its anchor but pulls it up when it would land near the bottom
        // edge. The available height is fullFragmentView's height, falling back to the device
        // screen height only when that view is null.
        anchoredPopup = new VideoMenuPopup(this, fullFragmentView, info);
        int[] location = new int[2];
        info.anchor.getLocationInWindow(location);
        int screenHeight = DeviceInfo.getScreenHeight();
        if (fullFragmentView != null) {
            screenHeight = fullFragmentView.getHeight();
        }

        // Large items: with offset 35 and threshold 25 in pixels and a height of 1000, an anchor
        // at y 900 gives 935; |65| - 35 = 30 < 50, so y becomes 1000 - 75 = 925. The abs also
        // catches a y just past the bottom.
        if (info.largeItem) {
            final int anchoredPopupTopOffsetPx = DensityUtil.dpToPx(35F);
            final int threshold = DensityUtil.dpToPx(25F);
            int displayY = location[1] + anchoredPopupTopOffsetPx;

            if (Math.abs(Math.abs(screenHeight - displayY) - anchoredPopupTopOffsetPx)
                    < 2 * threshold) {
                displayY = screenHeight - 3 * threshold;
            }
            if (LanguageUtils.isRtl()) {
                anchoredPopup.showAt(location[0] - DensityUtil.dpToPx(-3), displayY);
            } else {
                anchoredPopup.showWithGravity(Gravity.TOP, location[0] - DensityUtil.dpToPx(105),
                        displayY);
            }
        } else {
            // Small items: with offset 20 and threshold 50 in pixels and a height of 1000, an
            // anchor at y 950 gives 970; |30| - 20 = 10 < 50, so y becomes 1000 - 50 - 20 = 930.
            final int anchoredPopupTopOffsetPx = DensityUtil.dpToPx(20F);
            final int threshold = DensityUtil.dpToPx(50F);
            int displayY = location[1] + anchoredPopupTopOffsetPx;

            if (Math.abs(Math.abs(screenHeight - displayY) - anchoredPopupTopOffsetPx)
                    < threshold) {
                displayY = screenHeight - threshold - anchoredPopupTopOffsetPx;
            }
            if (LanguageUtils.isRtl()) {
                anchoredPopup.showAt(location[0] - DensityUtil.dpToPx(-3), displayY);
            } else {
                anchoredPopup.showWithGravity(Gravity.TOP, location[0] - DensityUtil.dpToPx(92),
                        displayY);
            }
        }

    }

    public void onEventMainThread(VideoItemAdapter.HideMenuEvent info) {
        if (anchoredPopup != null) {
            anchoredPopup.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language state is refreshed on every configuration change before orientation is handled.
        LanguageUtils.refresh();

        // Window fullscreen and the player's fullscreen mode follow the new orientation only while
        // the player is active; otherwise rotation leaves both as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoDetailFragment != null && videoDetailFragment.isPlayerActive()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoDetailFragment.setFullScreen(true);
            }
        } else {
            if (videoDetailFragment != null && videoDetailFragment.isPlayerActive()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoDetailFragment.setFullScreen(false);
            }
        }
    }

    public void onEventMainThread(MainActivity.OrientationEvent orientationEvent) {
        // 0 means no request, so an event left at its default does not change orientation.
        if (orientationEvent.orientation != 0) {
            setRequestedOrientation(orientationEvent.orientation);
        }
    }

    public boolean isAutoRotateEnabled() {
        boolean result = false;
        // Reads the system accelerometer-rotation setting; 1 means on, and a missing setting is
        // treated as off.
        try {
            result = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onEventMainThread(HomeVideoAdapter.RefreshEvent refreshEvent) {

    }

    /**
     * 进入动画Id
     * @return
     */
    private int getEnterAnimation() {
        // RTL layouts slide screens in from the left and LTR from the right; the exit animation
        // below mirrors this.
        return LanguageUtils.isRtl() ?
                R.anim.sliding_in_from_left : R.anim.sliding_in_from_right;
    }

    /**
     * 退出动画Id
     * @return
     */
    private int getExitAnimation() {
        return LanguageUtils.isRtl() ?
                R.anim.sliding_out_to_left : R.anim.sliding_out_to_right;
    }

    private void registerConnectionReceiver() {
        // Registers the connectivity receiver at most once; unregisterConnectionReceiver nulls the
        // field, so the pair stays balanced across onCreate and onDestroy.
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void requestNewVersion() {
        // 已经发送过请求就不必再继续
        DebugLog.log("alice", "requesteNewVersionInfO");
        // The flag is set before the network and interval checks, so a call that returns early
        // still blocks any later call on this instance.
        if (!versionChecked) {
            versionChecked = true;
        } else {
            return;
        }

        if (!SystemUtils.isNetworkAvailable()) {
            return;
        }
        if (System.currentTimeMillis() - PushSettings.getLastVersionCheckTime() < VERSION_CHECK_INTERVAL_MS) {
            return;
        }
        // autoCheck true marks this as the automatic check; the response handler reacts only to
        // requests carrying that flag.
        RequestCenter.VersionRequest req = new RequestCenter.VersionRequest();
        req.language = LanguageUtils.getLanguage();
        req.autoCheck = true;
        VersionUpdate.Request versionUpdate = new VersionUpdate.Request(req, Activity.class);
        BusProvider.getInstance().getBus().post(versionUpdate);
    }


    public void onEventMainThread(VersionUpdate.Response updateEvent) {
        if (updateEvent.success) {
            VersionUpdate.Request request = (VersionUpdate.Request) updateEvent.request;
            // Casts the request back to find where it came from. Responses to requests without
            // autoCheck, and failed responses, are ignored here.
            boolean autoFlag = ((RequestCenter.VersionRequest) request.params).autoCheck;
            if (autoFlag) {
                UpdateInfo updateInfo = (UpdateInfo) (updateEvent.data);
                String updateUrl = updateInfo.updateUrl;
                String updateVersion = updateInfo.updateVersion;
                String updateDescription = updateInfo.updateDescription;
                String version_no = updateInfo.versionNo; // 版本号
                String fileSize = updateInfo.fileSize; // 安装包大小
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("updateUrl", updateUrl);
                dataMap.put("updateVersion", updateVersion);
                dataMap.put("updateDescription", updateDescription);
                dataMap.put("version_no", version_no);
                dataMap.put("fileSize", fileSize);
                // A version number that does not parse is compared as 0. The dialog appears only
                // when the parsed number is greater than the installed versionCode, for example 12
                // against 11.
                int version = 0;
                try {
                    version = Integer.parseInt(version_no);
                } catch (NumberFormatException e) {

                }
                if (version > SystemUtils.getVersionCode()) {
                    new UpdateDialog(MainActivity.this,
                            dataMap, R.style.MyDialog, false).show();
                }
            }

        }
    }

    public void onEventMainThread(UpdateDialog.UpdateEvent updateEvent) {
        // A cancelled dialog does nothing; otherwise the download starts with the URL, size and
        // version the event carries.
        if (!updateEvent.cancelled) {
            startUpdateDownload(updateEvent);
        }
    }

    private void startUpdateDownload(UpdateDialog.UpdateEvent updateEvent) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("target_dir", "Hotube");
        intent.putExtra("download_url", updateEvent.url);
        // A file size that does not parse is sent as 0.
        int apkSize = 0;
        try {
            apkSize = Integer.parseInt(updateEvent.fileSize);
        } catch (NumberFormatException e) {

        }
        intent.putExtra("apk_file_size", apkSize);
        this.startService(intent);

        // The progress dialog is a field so the download events can update and dismiss it later;
        // progress numbers are hidden by the empty format, and touching outside does not close it.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setTitle(getResources().getString(R.string.downloading));
        StringBuffer versionMsg = new StringBuffer(getResources().getString(R.string.update_vertion)
                + "  " + updateEvent.version);
        downloadDialog.setMessage(versionMsg);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setIcon(R.drawable.logo);
        downloadDialog.setIndeterminate(false);
        downloadDialog.setProgressNumberFormat("");
        downloadDialog.setCancelable(true);
        downloadDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.cancelUpdate),
                new CancelUpdateClickListener(this));
        downloadDialog.show();
    }

    /**
     * Handled by onEventBackgroundThread, which does nothing with it.
     */
    public static class StringEvent {
        public String title;
        public String subject;
        public String body;
    }



    public static class SwitchEvent {
        public boolean enabled;
    }

    public static class TabEvent {
        public int tab;
    }

    public static class SearchToggleEvent {
        public boolean show;
    }

    /**
     * orientation holds an ActivityInfo screen orientation; 0 is ignored by the handler.
     */
    public static class OrientationEvent {
        public int orientation;
    }

    public void onEventBackgroundThread(StringEvent commentEvent) {
    }

    public void onEventMainThread(DownloadService.DownloadProgressEvent event) {
        if (downloadDialog != null) {
            downloadDialog.setProgress(event.progress);
        }
    }

    public void onEventMainThread(DownloadService.DownloadFinishedEvent event) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        // The downloaded file is installed only when its path is not empty and its signatures
        // match the installed app's; otherwise the dialog just closes.
        if (!TextUtils.isEmpty(event.apkPath) && hasMatchingSignature(event.apkPath)) {
            SystemUtils.installApk(event.apkPath);
        }
    }

    private boolean hasMatchingSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // No archive info, or no or empty archive signatures, or no installed signatures, all
            // count as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            // Compares the two as sets, so order and repeated entries don't matter; both must hold
            // the same signatures. For example, {A, B} matches {B, A} but not {A}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
