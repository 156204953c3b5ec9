/*
 * Drives MainActivity through clicks, bus events, back presses and direct configuration calls. It
 * then checks which fragments exist under the activity's tags, which views are visible, and the
 * translations and heights of the bar, header and panel. Each test starts a fresh activity through
 * AppTest. The tests that touch static state (LanguageUtils.languageChanged,
 * BannerViewHandler.isShowing or the default Locale) reset it at the end.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.ad.BannerEvent;
import com.baidu.dutube.ad.BannerViewHandler;
import com.baidu.dutube.data.model.TopicInfo;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.HomeTabEvent;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.fragment.VideoTopicFragment;
import com.baidu.dutube.util.LanguageUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.freepopularhotvideo.hotube.R;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * Drains the main looper after the click, so work the click posted has run before the asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Casts, so only views that are TextViews can be read this way.
     */
    private String shownText(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Each bottom tab adds its fragment under its tag, and the home tab removes the Found and Me
     * fragments.
     */
    @Test
    public void bottomTabsSwitchScreensAndResetGoesHome() {
        start();
        click(R.id.tab_found);
        assertTrue(fragment(MainActivity.FOUND_FRAGMENT_TAG) instanceof VideoTopicFragment);
        click(R.id.tab_me);
        assertTrue(fragment(MainActivity.ME_FRAGMENT_TAG) instanceof MeFragment);
        click(R.id.tab_home);
        assertNull(fragment(MainActivity.ME_FRAGMENT_TAG));
        assertNull(fragment(MainActivity.FOUND_FRAGMENT_TAG));

        // HomeTabEvent index 2 brings the third page forward; a new empty intent must bring the
        // first page back and hide the third.
        post(pageEvent(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.third_page).getVisibility());
        activity.onNewIntent(new Intent());
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_page).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.third_page).getVisibility());
    }

    /**
     * A language change seen on a new intent must remove the Me fragment and cancel the app's
     * posted notifications.
     */
    @Test
    public void languageChangeDropsTabsAndNotifications() {
        start();
        click(R.id.tab_me);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(5, new android.app.Notification());
        LanguageUtils.languageChanged = true;
        activity.onNewIntent(new Intent());
        idle(0);
        // Reset right after the intent is handled and before the asserts, so a failing assert
        // cannot leave the static flag set for later tests.
        LanguageUtils.languageChanged = false;
        assertNull(fragment(MainActivity.ME_FRAGMENT_TAG));
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Builds a HomeTabEvent selecting the page at index.
     */
    private static HomeTabEvent pageEvent(int index) {
        HomeTabEvent event = new HomeTabEvent();
        event.index = index;
        return event;
    }

    /**
     * A negative scroll direction hides the bar, giving a translation equal to its height, and a
     * positive one brings it back to 0.
     */
    @Test
    public void bottomBarHidesOnScrollDownAndShowsOnScrollUp() {
        start();
        View bar = activity.findViewById(R.id.bottom_bar);
        DutubeCategoryPage.ScrollEvent down = new DutubeCategoryPage.ScrollEvent();
        down.direction = -1;
        post(down);
        // 300 ms of looper time pass before the end position is checked; the 0.5 px tolerance
        // absorbs float rounding.
        idle(300);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        DutubeCategoryPage.ScrollEvent up = new DutubeCategoryPage.ScrollEvent();
        up.direction = 1;
        post(up);
        idle(300);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    /**
     * Tapping the header title slides the header up by its own height, shows the detail panel
     * reading Funny, hides the bar and shrinks the root frame by the bar's height. Back undoes all
     * of it, leaving the first page translated down by the header height.
     */
    @Test
    public void headerTitleOpensPanelAndBackClosesIt() {
        start();
        View header = activity.findViewById(R.id.header_view);
        View page = activity.findViewById(R.id.first_page);
        View bar = activity.findViewById(R.id.bottom_bar);
        FrameLayout rootFrame = (FrameLayout) activity.findViewById(R.id.root_frame);
        // The height of the root frame's parent is read before any change; it is the room the
        // frame is measured against.
        int room = ((View) rootFrame.getParent()).getHeight();
        int h = header.getHeight();
        click(R.id.header_title);
        idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_page).getVisibility());
        assertEquals("Funny", shownText(activity.findViewById(R.id.detail_page)));
        assertEquals(-h, header.getTranslationY(), 0.5f);
        assertEquals(0f, page.getTranslationY(), 0.5f);
        assertEquals(0f, activity.findViewById(R.id.detail_page).getTranslationY(), 0.5f);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // Example: with 1000 px of room and a 120 px bar, the frame is set to 880.
        assertEquals(room - bar.getHeight(), rootFrame.getLayoutParams().height);

        activity.onBackPressed();
        idle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.detail_page).getVisibility());
        assertEquals(0f, header.getTranslationY(), 0.5f);
        assertEquals(h, page.getTranslationY(), 0.5f);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
        assertEquals(room, rootFrame.getLayoutParams().height);
    }

    /**
     * With a banner showing and the bar already hidden, opening the panel must reserve the
     * banner's measured height instead of the bar's.
     */
    @Test
    public void panelLeavesRoomForBanner() {
        start();
        BannerEvent banner = new BannerEvent();
        banner.content = "<b>ad</b>";
        post(banner);
        idle(100);
        int bannerHeight = activity.findViewById(R.id.banner_view).getMeasuredHeight();
        assertTrue(bannerHeight > 0);
        FrameLayout rootFrame = (FrameLayout) activity.findViewById(R.id.root_frame);
        int room = ((View) rootFrame.getParent()).getHeight();
        View bar = activity.findViewById(R.id.bottom_bar);
        // The bar is pushed fully down by hand before the panel opens, so the expected height
        // depends on the banner alone.
        bar.setTranslationY(bar.getHeight());
        click(R.id.header_title);
        idle(300);
        assertEquals(room - bannerHeight, rootFrame.getLayoutParams().height);
        // Clears the static flag the banner set, so later tests do not see it set.
        BannerViewHandler.isShowing = false;
    }

    /**
     * A banner event without content leaves the banner gone. One with content shows it and sets
     * isShowing, and back then hides it and clears the flag.
     */
    @Test
    public void bannerShowsContentAndIgnoresEmpty() {
        start();
        View bannerView = activity.findViewById(R.id.banner_view);
        BannerEvent empty = new BannerEvent();
        post(empty);
        assertEquals(View.GONE, bannerView.getVisibility());
        BannerEvent banner = new BannerEvent();
        banner.content = "<b>ad</b>";
        post(banner);
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        assertTrue(BannerViewHandler.isShowing);
        activity.onBackPressed();
        assertEquals(View.GONE, bannerView.getVisibility());
        assertFalse(BannerViewHandler.isShowing);
    }

    /**
     * Opens seven layers, then expects one back press per layer in the listed order, each fragment
     * present before its press and gone after.
     */
    @Test
    public void backClosesLayersInOrderThenQuits() {
        start();
        click(R.id.tab_me);
        post(new MeFragment.LikesEvent());
        post(new MeFragment.HistoryEvent());
        MainActivity.SearchToggleEvent search = new MainActivity.SearchToggleEvent();
        search.show = true;
        post(search);
        VideoClassifyFragment.ClassifyEvent classify = new VideoClassifyFragment.ClassifyEvent();
        classify.show = true;
        classify.category = "Music";
        post(classify);
        post(topicEvent("Cats"));
        click(R.id.category_button);
        // The order is not the reverse of opening: the classify screen, opened before the topic
        // screen, is expected to close first.
        String[] order = {CategoryMenuFragment.class.getName(), MainActivity.VIDEO_CLASSIFY_TAG,
                MainActivity.VIDEO_TOPIC_FRAGMENT_TAG, MainActivity.SEARCH_FRAGMENT_TAG,
                MainActivity.HISTORY_FRAGMENT_TAG, MainActivity.LIKE_FRAGMENT_TAG, MainActivity.ME_FRAGMENT_TAG};
        for (String tag : order) {
            assertNotNull(tag, fragment(tag));
            activity.onBackPressed();
            idle(0);
            assertNull(tag, fragment(tag));
        }
        // With no layer left, the first back only shows the press-back-to-quit toast; the second
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_press_back_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds an open event for a topic with the given name.
     */
    private static VideoTopicDetailFragment.TopicEvent topicEvent(String name) {
        VideoTopicDetailFragment.TopicEvent event = new VideoTopicDetailFragment.TopicEvent();
        event.topic = new TopicInfo();
        event.topic.name = name;
        return event;
    }

    /**
     * Clicking the mine icon shows the popup with the icon selected; choosing History opens
     * HistoryFragment, closes the popup and deselects the icon. The flow then runs again for Likes
     * with Arabic, a right-to-left language, as the default locale.
     */
    @Test
    public void mineMenuOpensHistoryAndLikesAndRestoresIcon() {
        start();
        View icon = activity.findViewById(R.id.mine_icon);
        click(R.id.mine_icon);
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(icon.isSelected());
        menu.getContentView().findViewById(R.id.menu_history).performClick();
        idle(0);
        assertTrue(fragment(MainActivity.HISTORY_FRAGMENT_TAG) instanceof HistoryFragment);
        assertFalse(menu.isShowing());
        assertFalse(icon.isSelected());

        Locale.setDefault(new Locale("ar"));
        try {
            click(R.id.mine_icon);
            PopupWindow rtlMenu = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(rtlMenu.isShowing());
            rtlMenu.getContentView().findViewById(R.id.menu_likes).performClick();
            idle(0);
            assertTrue(fragment(MainActivity.LIKE_FRAGMENT_TAG) instanceof LikesFragment);
        } finally {
            // Restored in finally, so a failure cannot leave Arabic as the default locale for
            // later tests.
            Locale.setDefault(Locale.US);
        }
    }

    /**
     * Opening search while a topic screen is up removes the topic screen; a SearchToggleEvent with
     * show left false closes search.
     */
    @Test
    public void searchReplacesTopicDetailAndCloses() {
        start();
        post(topicEvent("Cats"));
        click(R.id.search_icon);
        assertNotNull(fragment(MainActivity.SEARCH_FRAGMENT_TAG));
        assertNull(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG));
        MainActivity.SearchToggleEvent close = new MainActivity.SearchToggleEvent();
        post(close);
        assertNull(fragment(MainActivity.SEARCH_FRAGMENT_TAG));
    }

    @Test
    public void categoryMenuOpensClassifyScreen() {
        start();
        click(R.id.category_button);
        CategoryMenuFragment menu = (CategoryMenuFragment) fragment(CategoryMenuFragment.class.getName());
        ListView list = (ListView) menu.getView();
        // Position 1 of the category list is expected to close the menu and open the classify
        // screen titled Music.
        list.performItemClick(list, 1, 1);
        idle(0);
        assertNull(fragment(CategoryMenuFragment.class.getName()));
        assertEquals("Music", shownText(fragment(MainActivity.VIDEO_CLASSIFY_TAG).getView()));
        // A ClassifyEvent with show left false closes the classify screen.
        VideoClassifyFragment.ClassifyEvent close = new VideoClassifyFragment.ClassifyEvent();
        post(close);
        assertNull(fragment(MainActivity.VIDEO_CLASSIFY_TAG));
    }

    /**
     * A TopicEvent carrying a topic opens the topic screen showing its name; one with close set
     * removes it.
     */
    @Test
    public void topicEventOpensAndClosesTopicDetail() {
        start();
        post(topicEvent("Cats"));
        assertEquals("Cats", shownText(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()));
        VideoTopicDetailFragment.TopicEvent close = new VideoTopicDetailFragment.TopicEvent();
        close.close = true;
        post(close);
        assertNull(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG));
    }

    /**
     * An orientation event with PORTRAIT sets the requested orientation, and one with 0 leaves it
     * unchanged.
     */
    @Test
    public void orientationRequestsAndFullScreenInLandscape() {
        start();
        MainActivity.OrientationEvent event = new MainActivity.OrientationEvent();
        event.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        post(event);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The same event object is changed and posted again.
        event.orientation = 0;
        post(event);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        VideoInfo video = new VideoInfo();
        video.url = "http://127.0.0.1/v";
        // Starts playback through a PlayEvent before the configuration changes.
        post(new PlayEvent(video));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Called directly, so the activity is not recreated and the player view read below stays
        // the same one across both changes.
        activity.onConfigurationChanged(landscape);
        // Landscape must set the fullscreen window flag and hide the player's detail bar; portrait
        // clears the flag and shows the bar again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View player = fragment(MainActivity.VIDEO_DETAIL_TAG).getView();
        assertEquals(View.GONE, player.findViewById(R.id.detail_bar).getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, player.findViewById(R.id.detail_bar).getVisibility());
    }
}
