/*
 * Launches MainActivity with an empty intent and checks the home layout. The first page reads
 * Funny and is on screen, the bottom bar is visible, and the player fragment under
 * VIDEO_DETAIL_TAG is already added but hidden.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.freepopularhotvideo.hotube.R;

import org.junit.Test;

public class MainActivityStartTest extends AppTest {

    @Test
    public void launchShowsMainLayoutWithHiddenPlayer() {
        start();
        TextView firstPage = (TextView) activity.findViewById(R.id.first_page);
        assertEquals("Funny", firstPage.getText().toString());
        // isShown also requires every ancestor to be visible.
        assertTrue(firstPage.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        VideoDetailFragment player = (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
        assertTrue(player.isAdded());
        assertTrue(player.isHidden());
    }
}
