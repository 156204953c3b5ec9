// The app's start here: Robolectric is its host. It starts the Application of the manifest and
// the manifest's launcher activity (or, given -Dpush=FILE, first delivers that push message to the
// app's push receiver and opens the app from the notification's content intent), lets the main
// looper run, prints the texts the screen shows and saves target/screen.png.
package com.baidu.dutube.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.f_2;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The runner builds the Application from the manifest before start runs; NATIVE graphics mode
 * makes View.draw paint real pixels into the bitmap, and the screenshot depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity; then, without a push, the getComponent
        // call below throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String push = System.getProperty("push");
        if (push != null && !push.isEmpty()) {
            f_2.deliverMessage(app, new String(Files.readAllBytes(Paths.get(push)), "UTF-8"));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> posted = shadowOf(manager).getAllNotifications();
            // The receiver may post the notification through the main looper, so this polls up to
            // 200 times, 50 ms apart (about 10 seconds), idling the looper each round and reading
            // the list again.
            for (int i = 0; i < 200 && posted.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                posted = shadowOf(manager).getAllNotifications();
            }
            if (posted.isEmpty()) {
                System.out.println("No notification: the push receiver dropped the message.");
                // In this case no activity is opened and no screenshot is saved.
                return;
            }
            Notification notification = posted.get(0);
            System.out.println("Notification: " + notification.tickerText);
            // Inflates the notification's RemoteViews with no parent so the texts it would show
            // can be printed.
            print(notification.contentView.apply(app, null));
            // The activity opened is then the one the notification's PendingIntent targets, not
            // the launcher activity.
            launch = shadowOf(notification.contentIntent).getSavedIntent();
        }
        // setup creates, starts and resumes the activity; visible attaches its window so the decor
        // view can be laid out and given a size.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        // 40 rounds of 100 ms advance the main looper 4 seconds, running delayed posts; the short
        // real sleeps give background threads time to hand their results back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        print(screen);
        // Sized to the decor view; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            print(window);
            // Centres the dialog over the screen: a 480x800 screen and a 400x300 dialog give an
            // offset of (40, 250).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        new java.io.File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth first, skipping any view that is not VISIBLE together with its whole
     * subtree, and prints each non-empty TextView text (buttons included) indented two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
