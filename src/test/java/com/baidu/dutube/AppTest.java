/*
 * Robolectric base for screen tests: start builds MainActivity through setup and visible, then
 * drains the main looper. post sends an event on the app bus and drains again, so subscribers have
 * run before the asserts. fragment looks up the activity's fragments by tag. After each test the
 * controller pauses, stops and destroys the activity.
 */
package com.baidu.dutube;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the app does and destroys it after each test, so that the app's bus
 * holds no subscriber of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        activity = controller.get();
        idle(0);
        return activity;
    }

    protected MainActivity start() {
        return start(new Intent());
    }

    /**
     * Advances the paused main looper's clock by millis, running every task due by then; 0 runs
     * only what is already due.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void post(Object event) {
        BusProvider.getInstance().getBus().post(event);
        idle(0);
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @After
    public void destroy() {
        // Null when a test never called start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
