/*
 * Runs MainActivity as a standalone program under Robolectric. main stores the listening time in a
 * system property, runs the single test through JUnit, prints each failure's trace and exits with
 * 0 on success or 1 otherwise. The test grants the microphone and notification permissions, builds
 * the activity, lets wall-clock time and the main looper advance together for the chosen seconds,
 * then prints the five readings and writes a screenshot of the window before tearing the activity
 * down.
 */
package com.tordaro.smartsoundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would: MainActivity under Robolectric, with the microphone read from
 * the WAV named by -Dsoundmeter.wav. Run with the number of seconds to listen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore builds the test class itself and passes it no arguments, so the seconds travel
        // through a property; with no argument the run lasts 10 seconds.
        System.setProperty("launcher.seconds", args.length > 0 ? args[0] : "10");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built so its permission checks during setup already find
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The listen loop sleeps in real time on its own thread; the main looper runs beside it.
        for (long i = 10 * Long.parseLong(System.getProperty("launcher.seconds")); i > 0; i--) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("current: " + text(activity, R.id.dbValue) + " dB, min: " + text(activity, R.id.minValue)
                + " dB, average: " + text(activity, R.id.baseValue) + " dB, max: " + text(activity, R.id.maxValue)
                + " dB, level: " + text(activity, R.id.statusLevel));
        View screen = activity.getWindow().getDecorView();
        // The window has been laid out by setup, so the decor view's size is the screen size the
        // bitmap must cover.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // The path is relative to the working directory and opening it throws when target does
            // not exist; PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        // Lifecycle order is kept so the activity's teardown runs before main exits the JVM.
        controller.pause().stop().destroy();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
