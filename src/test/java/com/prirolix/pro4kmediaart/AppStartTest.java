/*
 * Follows the launch chain from SplashActivity and records each activity class in the order it
 * appeared; the test requires a fresh install to end on LoginActivity. Each step idles the main
 * looper until the current screen starts another activity, saves a screenshot of it, then stops it
 * and builds the next activity from the captured intent. TestServer.start must run before start so
 * that screens which call the server get answers.
 */
package com.prirolix.pro4kmediaart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.LoginActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as the host: launches SplashActivity as Android would, follows
 * each activity it starts until Home (or a screen that starts none), prints them and saves a PNG of
 * each screen under target/screens/. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void freshInstallStartsOnTheLoginScreen() throws Exception {
        TestServer.start();
        List<Class<?>> started = start();
        assertEquals(LoginActivity.class, started.get(started.size() - 1));
    }

    /**
     * The returned list ends with the screen where the chain stopped: either Home or a screen that
     * started nothing within the two-second window.
     */
    public static List<Class<?>> start() throws Exception {
        List<Class<?>> started = new ArrayList<>();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        while (true) {
            Activity activity = controller.get();
            started.add(activity.getClass());
            Intent next = null;
            // A screen that starts no other within two seconds is where the start stops.
            for (long end = System.currentTimeMillis() + 2000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Robolectric's paused main looper runs no posted work on its own, so each pass
                // advances it 50 ms. The 20 ms sleep between passes gives background threads
                // wall-clock time to post their results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(activity).getNextStartedActivity();
            }
            screenshot(activity, started.size());
            System.out.println("[start] " + started.size() + ": " + activity.getClass().getSimpleName());
            // Home ends the chain even when it starts another activity.
            if (next == null || activity instanceof HomeActivity) {
                return started;
            }
            // The screen left behind is stopped, as Android does when another covers it.
            controller.pause().stop();
            // The next activity is built with the captured intent itself, so its extras reach the
            // new screen just as they would on a device.
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    static void screenshot(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and a bitmap cannot have a zero
        // dimension, so such a screen gets no PNG.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by step and class, for example 1-SplashActivity.png, so each run
        // overwrites the previous run's files.
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
