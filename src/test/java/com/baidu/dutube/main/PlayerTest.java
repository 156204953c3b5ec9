/*
 * Exercises the video player fragment inside MainActivity by posting bus events, sending intents
 * and simulating keys and clicks, using the AppTest harness (start, post, idle, fragment,
 * destroy). Helpers build a VideoInfo whose other fields follow from its title, then post a
 * PlayEvent and let queued main-thread work run for 300 ms before anything is asserted. The player
 * is looked up again by tag on each access because closing it swaps in a new fragment instance.
 * Covered paths are showing and tracking a played video, orientation requests, back-key closing,
 * video and topic push intents, favourites toggled through popup menus, and the history and likes
 * lists.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.baidu.dutube.stats.PageTracker;
import com.freepopularhotvideo.hotube.R;

import java.util.Locale;

import org.junit.Test;

public class PlayerTest extends AppTest {

    /**
     * Every field derives from the title so assertions can predict the screen from it alone, e.g.
     * "cats" gives description "cats description" and urlId "cats-id".
     */
    private static VideoInfo video(String title) {
        VideoInfo video = new VideoInfo();
        video.title = title;
        video.description = title + " description";
        video.url = "http://127.0.0.1/" + title;
        video.urlId = title + "-id";
        return video;
    }

    /**
     * Not cached on purpose: after back is pressed the tag resolves to a different fragment
     * instance, so a stored reference would point at the closed player.
     */
    private VideoDetailFragment player() {
        return (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
    }

    private String playerText(int id) {
        return ((TextView) player().getView().findViewById(id)).getText().toString();
    }

    /**
     * The 300 ms idle lets the player bind the new video before callers read its views.
     */
    private void play(VideoInfo video) {
        post(new PlayEvent(video));
        idle(300);
    }

    @Test
    public void playShowsVideoAndTracksIt() {
        start();
        PlayEvent event = new PlayEvent(video("cats"));
        event.page = "home";
        event.screen = "home_screen";
        // No idle after this post: the assertions below expect the player to be visible and active
        // as soon as the bus post returns.
        post(event);
        assertFalse(player().isHidden());
        assertTrue(player().isPlayerActive());
        assertEquals("cats", playerText(R.id.detail_title));
        assertEquals("cats description", playerText(R.id.detail_desc));
        WebView web = (WebView) player().getView().findViewById(R.id.detail_web);
        assertEquals("http://127.0.0.1/cats", shadowOf(web).getLastLoadedUrl());
        // The tracked event is expected to start with the page given on the event followed by
        // "/clickplay".
        assertTrue(PageTracker.events.get(PageTracker.events.size() - 1).startsWith("home/clickplay"));
        assertEquals("clickplay", MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER)
                .hits.get(MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER).hits.size() - 1).get("action"));
        // With the system auto-rotate setting left unset, playing is expected to keep the activity
        // in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Turning ACCELEROMETER_ROTATION on before the next play is expected to switch the request
        // to FULL_SENSOR, so the setting is picked up at play time rather than only at start.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        play(video("dogs"));
        assertEquals("dogs", playerText(R.id.detail_title));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void backClosesPlayerAndLeavesFreshHiddenOne() {
        start();
        play(video("cats"));
        VideoDetailFragment playing = player();
        // Forcing FULL_SENSOR first shows that back actively resets the orientation to portrait
        // instead of leaving whatever was set.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // onKeyUp must return true, meaning the back press is consumed by closing the player
        // rather than passed on to finish the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(300);
        // Closing replaces the fragment: the tag now resolves to a new, hidden, inactive player.
        assertNotSame(playing, player());
        assertTrue(player().isHidden());
        assertFalse(player().isPlayerActive());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * Extras of a video push; the shown title "pushed" comes from the title inside the data JSON,
     * while desc fills the description and url and urlid identify the video.
     */
    private static Intent videoPush(String url) {
        Intent intent = new Intent();
        intent.putExtra("type", "videopage");
        intent.putExtra("url", url);
        intent.putExtra("urlid", "7");
        intent.putExtra("desc", "pushed description");
        intent.putExtra("data", "{\"title\":\"pushed\",\"likes\":3,\"vcount\":\"10\"}");
        return intent;
    }

    @Test
    public void videoPushPlaysAfterDelayAndEmptyUrlPlaysNothing() {
        start(videoPush("http://127.0.0.1/pushed"));
        // At 100 ms the pushed video must not be playing yet; by 400 ms in total it must be, so
        // playback is expected to start after a delay.
        idle(100);
        assertTrue(player().isHidden());
        idle(300);
        assertFalse(player().isHidden());
        assertEquals("pushed", playerText(R.id.detail_title));
        assertEquals("pushed description", playerText(R.id.detail_desc));
        // Destroyed before restarting so the second start builds a fresh activity and player.
        destroy();

        // An empty url is expected to play nothing, checked after waiting longer than the delay
        // seen above.
        start(videoPush(""));
        idle(500);
        assertTrue(player().isHidden());
    }

    @Test
    public void topicPushOpensTopicThenGoesHome() {
        start();
        play(video("cats"));
        // Selects a tab other than the first before the pushes, so the test can check that a topic
        // push returns to the first page.
        post(new com.baidu.dutube.event.HomeTabEvent() {{ index = 1; }});
        // Two topic pushes in a row check that the second topic replaces the first: the name shown
        // at the end is "Cats".
        for (String name : new String[] {"Dogs", "Cats"}) {
            Intent intent = new Intent();
            intent.putExtra("type", "topicpage");
            intent.putExtra("url", "p1");
            intent.putExtra("data", "{\"topic_id\":\"9\",\"topic_name\":\"" + name + "\"}");
            // onNewIntent delivers the push to the running activity instead of creating a new one.
            activity.onNewIntent(intent);
            idle(300);
        }
        // The topic fragment's root view is read directly as a TextView holding the topic name.
        assertEquals("Cats", ((TextView) fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()).getText().toString());
        assertTrue(player().isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_page).getVisibility());
    }

    /**
     * The same menu entry adds or removes a favourite depending on its current state. idle(0) runs
     * only the main-thread tasks already due, which is enough for the popup to appear and, after
     * the click, to close.
     */
    private void toggleFavorite(View menuButton) {
        menuButton.performClick();
        idle(0);
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_favorite).performClick();
        idle(0);
        assertFalse(menu.isShowing());
    }

    @Test
    public void favouritesFromPlayerAndRowsShowInMeTabAndPlay() {
        start();
        play(video("cats"));
        toggleFavorite(player().getView().findViewById(R.id.detail_menu));
        play(video("dogs"));
        toggleFavorite(player().getView().findViewById(R.id.detail_menu));
        // Back closes the player so the bottom tabs can be used.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);

        activity.findViewById(R.id.tab_me).performClick();
        idle(0);
        ListView list = (ListView) fragment(MainActivity.ME_FRAGMENT_TAG).getView();
        // A ListView creates no children until it is measured and laid out; without this
        // getChildAt(0) below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getCount());

        // Toggling from a row's menu removes that favourite, and the list count drops without a
        // new layout pass.
        toggleFavorite(list.getChildAt(0).findViewById(R.id.item_menu));
        assertEquals(1, list.getCount());
        // The second removal runs under an Arabic default locale, restored in finally so a failing
        // click cannot leak the locale into later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            toggleFavorite(list.getChildAt(0).findViewById(R.id.item_menu));
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(0, list.getCount());
        play(video("cats"));
        toggleFavorite(player().getView().findViewById(R.id.detail_menu));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        // Re-favouriting from the player updates the Me list instance obtained earlier, which now
        // holds one row again.
        assertEquals(1, list.getCount());

        // Clicking a favourite row is expected to open the player on that video.
        list.performItemClick(list, 0, 0);
        idle(300);
        assertFalse(player().isHidden());
        assertEquals("cats", playerText(R.id.detail_title));
    }

    @Test
    public void historyListsPlayedNewestFirstAndLikesListsFavourites() {
        start();
        play(video("cats"));
        toggleFavorite(player().getView().findViewById(R.id.detail_menu));
        play(video("dogs"));
        // Replaying cats moves it to the top instead of adding a second entry: three plays give
        // two history rows, newest first.
        play(video("cats"));
        post(new MeFragment.HistoryEvent());
        ListView history = (ListView) fragment(MainActivity.HISTORY_FRAGMENT_TAG).getView();
        assertEquals(2, history.getCount());
        assertEquals("cats", ((VideoInfo) history.getItemAtPosition(0)).title);
        assertEquals("dogs", ((VideoInfo) history.getItemAtPosition(1)).title);
        // Position 1 is "dogs"; clicking it must play that entry.
        history.performItemClick(history, 1, 1);
        idle(300);
        assertEquals("dogs", playerText(R.id.detail_title));

        post(new MeFragment.LikesEvent());
        ListView likes = (ListView) fragment(MainActivity.LIKE_FRAGMENT_TAG).getView();
        // Only cats was favourited, so the likes list holds just that video.
        assertEquals(1, likes.getCount());
        assertEquals("cats", ((VideoInfo) likes.getItemAtPosition(0)).title);
    }
}
