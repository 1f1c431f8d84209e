/*
 * Drives MainActivity under Robolectric and checks its screen against inputs the test controls:
 * microphone sound read from a generated WAV through ShadowWavMediaRecorder, SoundLevel statics,
 * preferences, a cached location with a shadowed Geocoder, permissions, notifications, ads and
 * navigation. Before each test the shared SoundLevel statics and the WAV property are reset, and
 * after it every activity made through start() is torn down, because statics and the listen thread
 * outlive a single activity. The helpers read views by id and wait on the real-time listen loop by
 * alternating a sleep with main-looper idling.
 */
package com.tordaro.smartsoundmeter;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.ads.AdView;
import com.google.android.material.slider.Slider;
import com.tordaro.smartsoundmeter.activities.AppSettingsActivity;
import com.tordaro.smartsoundmeter.activities.ProgramInfoActivity;
import com.tordaro.smartsoundmeter.activities.RepositoryActivity;
import com.tordaro.smartsoundmeter.activities.SoundInfoActivity;
import com.tordaro.smartsoundmeter.shadows.ShadowWavMediaRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.soundmeter.TestDevices;
import soundmeter.core.SoundLevel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void reset() {
        // The SoundLevel fields are static, so one test's readings would carry into the next; min
        // starts at 100 and max at 0 so the first reading sets both.
        SoundLevel.baseDbCount = 40;
        SoundLevel.dbCount = 40;
        SoundLevel.minDbCount = 100;
        SoundLevel.maxDbCount = 0;
        System.clearProperty(ShadowWavMediaRecorder.PROPERTY);
        // Rewinding makes the next activity read its WAV from the first sample.
        ShadowWavMediaRecorder.rewind();
    }

    @After
    public void close() {
        // Tearing down every activity in lifecycle order lets each one's teardown run so it does
        // not carry into the next test.
        for (ActivityController<MainActivity> c : controllers) c.pause().stop().destroy();
        System.clearProperty(ShadowWavMediaRecorder.PROPERTY);
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        return c.get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int points(MainActivity a) {
        LineData data = ((LineChart) a.findViewById(R.id.lineChart)).getData();
        // Zero while the chart has no data yet; otherwise the entry count of its first data set.
        return data == null ? 0 : data.getDataSetByIndex(0).getEntryCount();
    }

    private static void idleUntilPoints(MainActivity a, int n) throws InterruptedException {
        // Up to 50 passes of 100 ms, about five seconds, stopping as soon as n points exist; the
        // final check is exact, so extra points fail too.
        for (int i = 0; i < 50 && points(a) < n; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(n, points(a));
    }

    private static void assertReading(MainActivity a, String cur, String min, String avg, String max,
                                      String label, int progress, int band) {
        // The five texts are compared as one list so a failure shows every reading at once.
        assertEquals(Arrays.asList(cur, min, avg, max, label), Arrays.asList(text(a, R.id.dbValue),
                text(a, R.id.minValue), text(a, R.id.baseValue), text(a, R.id.maxValue), text(a, R.id.statusLevel)));
        ProgressBar bar = a.findViewById(R.id.levelbar);
        assertEquals(progress, bar.getProgress());
        // Checks which drawable resource the bar's progress drawable was created from, which is
        // how the colour band is told apart.
        assertEquals(band, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
    }

    private File wav(int amplitude, int seconds) throws Exception {
        // Mono 16-bit PCM at 800 samples a second with every sample equal to amplitude: the header
        // is 44 bytes and the data 2 * 800 * seconds bytes, so 2 seconds gives 3200 data bytes and
        // a RIFF size of 3236.
        int rate = 800, bytes = 2 * rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // WAV fields are little-endian; in order they give PCM format 1, one channel, the rate,
        // byte rate 2 * rate, block align 2 and 16 bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes);
        while (b.hasRemaining()) b.putShort((short) amplitude);
        File f = File.createTempFile("tone", ".wav");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void liveLevelFollowsMicrophoneAndSensitivity() throws Exception {
        // Two seconds of sound, then silence, which the listen loop skips: the readings then hold.
        System.setProperty(ShadowWavMediaRecorder.PROPERTY, wav(447, 2).getPath());
        MainActivity a = start();
        // 53 dB from base 40: 42.6 (only arms the chart), then 44.68
        idleUntilPoints(a, 2);
        // The expected texts are the readings cut to whole numbers: 44.68 gives 44, min 42.6 gives
        // 42, and 43, which matches the mean of 42.6 and 44.68, 43.64.
        assertReading(a, "44", "42", "43", "44", "Quiet library", 29, R.drawable.progress_drawable_50);
        Slider slider = a.findViewById(R.id.sensitivity_slider);
        slider.setValue(20);
        // setValue alone does not call the touch listener, so onStopTrackingTouch is called by
        // hand to apply the value as a finished drag would.
        a.sliderTouchListener.onStopTrackingTouch(slider);
        // Replaying the same tone leaves the sensitivity offset as the only change between the two
        // halves.
        ShadowWavMediaRecorder.rewind();
        // the same two seconds read 53 + 20: 44.68 -> 50.35 -> 54.88
        idleUntilPoints(a, 4);
        // Min keeps 42 from the first half, and 48 matches the mean of all four points, (42.6 +
        // 44.68 + 50.35 + 54.88) / 4 ≈ 48.1.
        assertReading(a, "54", "42", "48", "54", "Quiet office", 36, R.drawable.progress_drawable_60);
    }

    private static void awaitListenThreads(long n) throws InterruptedException {
        // Starting at -1 makes the loop take at least one sample even when the expected count is
        // 0.
        long count = -1;
        for (int i = 0; i < 40 && count != n; i++) {
            Thread.sleep(100);
            // Counts live threads whose stack has a listenLoop frame, polling every 100 ms for up
            // to four seconds.
            count = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getMethodName().equals("listenLoop"))).count();
        }
        assertEquals(n, count);
    }

    @Test
    public void oneListenThreadAcrossPausesAndNoneAfterDestroy() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Two pause and resume cycles must leave a single listen thread, not one per resume.
        c.pause().resume().pause().resume();
        awaitListenThreads(1);
        c.pause().stop().destroy();
        awaitListenThreads(0);
    }

    @Test
    public void sensitivitySliderLabelsAndReset() {
        MainActivity a = start();
        Slider slider = a.findViewById(R.id.sensitivity_slider);
        slider.setValue(7);
        a.sliderTouchListener.onStopTrackingTouch(slider);
        assertSensitivity(a, "7");
        // The left and right labels step the value by one, and the reset button restores 0 with a
        // toast.
        a.findViewById(R.id.sensitivity_slider_value_left).performClick();
        assertSensitivity(a, "6");
        a.findViewById(R.id.sensitivity_slider_value_right).performClick();
        a.findViewById(R.id.sensitivity_slider_value_right).performClick();
        assertSensitivity(a, "8");
        a.findViewById(R.id.reset_button).performClick();
        assertSensitivity(a, "0");
        assertEquals("Sensitivity restored to 0", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The value must agree in three places: the preference stored as a string, the label text and
     * the slider position. It is package-private so MainRulesTest reuses it.
     */
    static void assertSensitivity(MainActivity a, String value) {
        assertEquals(value, PreferenceManager.getDefaultSharedPreferences(a)
                .getString("PREFERENCE_SENSITIVITY_VALUE", null));
        assertEquals(value, text(a, R.id.sensitivity_value));
        assertEquals(Float.parseFloat(value), ((Slider) a.findViewById(R.id.sensitivity_slider)).getValue(), 0);
    }

    @Test
    public void refreshResetsLevelsAndRecreatesScreen() {
        MainActivity a = start();
        // Values other than the defaults make the refresh's effect visible.
        SoundLevel.minDbCount = 30;
        SoundLevel.maxDbCount = 80;
        SoundLevel.dbCount = SoundLevel.baseDbCount = 55;
        a.findViewById(R.id.refreshButton).performClick();
        // Refresh expects min back to 100 and max, current and base all at 0, so base is 0 here
        // rather than the 40 that reset() uses.
        assertArrayEquals(new float[]{100, 0, 0, 0}, new float[]{SoundLevel.minDbCount, SoundLevel.maxDbCount,
                SoundLevel.dbCount, SoundLevel.baseDbCount}, 0);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // filterEquals compares action, data, type, component and categories, so the screen must
        // finish and start again with its own intent.
        assertTrue(next.filterEquals(a.getIntent()));
    }

    @Test
    public void captureSavesJpegAndToasts() {
        MainActivity a = start();
        File dir = new File(TestDevices.getCapturesDir(a));
        a.findViewById(R.id.captureButton).performClick();
        // Exactly one non-empty file named by 14 digits and .jpg must appear in the captures
        // folder.
        File[] jpgs = dir.listFiles((d, n) -> n.matches("\\d{14}\\.jpg"));
        assertEquals(1, jpgs.length);
        assertTrue(jpgs[0].length() > 0);
        assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
    }

    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        static List<Address> result = new ArrayList<>();
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            asked = new double[]{lat, lng};
            return result;
        }
    }

    @Test
    @Config(shadows = ShadowAddressGeocoder.class)
    public void dateAndAddressOfLastKnownLocation() {
        // With an empty result and no permissions or fix, the first screen has no address to show.
        ShadowAddressGeocoder.result = new ArrayList<>();
        MainActivity a = start();
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(a, R.id.date));
        assertEquals("No address found", text(a, R.id.location));

        // Location permissions, an enabled network provider and a cached fix are set up before the
        // second start so that activity finds them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "1 Main Street");
        ShadowAddressGeocoder.result = List.of(address);
        a = start();
        // The geocoder must be asked with exactly the cached fix's coordinates.
        assertArrayEquals(new double[]{37.5, 127.0}, ShadowAddressGeocoder.asked, 0);
        // The expected text ends each address line with a newline.
        assertEquals("1 Main Street\n", text(a, R.id.location));
    }

    @Test
    public void requestsMissingPermissionsAndToastsRefused() {
        // With the microphone and notifications granted, only the two location permissions remain
        // to be asked for under request code 1001.
        shadowOf(app).grantPermissions(RECORD_AUDIO, POST_NOTIFICATIONS);
        MainActivity a = start();
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, asked);
        // One grant and one refusal: the toast must list only the refused permission.
        a.onRequestPermissionsResult(1001, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions denied:\n[" + ACCESS_COARSE_LOCATION + "]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusBarNotificationFollowsSetting() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // commit writes synchronously, so the value is stored before the activity reads it on
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREFERENCE_STATUSBAR_INTEGRATION", "1").commit();
        start();
        // Notification id 1 must use that channel, carry the ongoing flag and open MainActivity
        // when tapped.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("strChannelMsgACCID01", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("strChannelMsgACCID01"));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREFERENCE_STATUSBAR_INTEGRATION", "0").commit();
        start();
        // Under "0" the manager must hold no notification at all, including the one the first
        // start posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void bannerLoadsAfterConsent() {
        MainActivity a = start();
        // Idling runs the posted consent work that adds the banner.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout ads = a.findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void navigationButtonsOpenScreens() {
        MainActivity a = start();
        int[] buttons = {R.id.btn_repository, R.id.btn_sound_info, R.id.btn_program_info, R.id.btn_settings};
        Class<?>[] screens = {RepositoryActivity.class, SoundInfoActivity.class, ProgramInfoActivity.class,
                AppSettingsActivity.class};
        // Buttons and target screens are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
