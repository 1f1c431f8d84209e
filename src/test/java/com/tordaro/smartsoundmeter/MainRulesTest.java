/*
 * Checks rules the main screen relies on: how SoundLevel.setDbCount smooths a reading and tracks
 * min and max, the level label ranges, the sensitivity bounds, FileUtils.createFile, GpsTracker's
 * choice between cached fixes, and how ConsentManager reads the stored GDPR flag. Each test sets
 * up its own state, and the tests that build the activity tear it down at the end.
 */
package com.tordaro.smartsoundmeter;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;

import app.soundmeter.ConsentManager;
import app.soundmeter.FileUtils;
import soundmeter.core.GpsTracker;
import soundmeter.core.SoundLevel;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertLevel(float level, float min, float max) {
        // After each call the current level and the base must both equal the new level, so both
        // are checked along with min and max to within 1e-4.
        assertEquals(level, SoundLevel.dbCount, 1e-4);
        assertEquals(level, SoundLevel.baseDbCount, 1e-4);
        assertEquals(min, SoundLevel.minDbCount, 1e-4);
        assertEquals(max, SoundLevel.maxDbCount, 1e-4);
    }

    @Test
    public void setDbCountMovesFifthWayWithHalfDbMinimumAndOffset() {
        SoundLevel.baseDbCount = SoundLevel.dbCount = 40;
        SoundLevel.minDbCount = 100;
        SoundLevel.maxDbCount = 0;
        // From 40 toward 50 the level moves a fifth of the gap, 40 + 10 / 5 = 42, and since min
        // started at 100 and max at 0, both become 42.
        SoundLevel.setDbCount(50, 0);
        assertLevel(42, 42, 42);
        // A gap of 0.1 is taken whole, giving 42.1 rather than the fifth-step 42.02.
        SoundLevel.setDbCount(42.1f, 0);
        assertLevel(42.1f, 42, 42.1f);
        SoundLevel.setDbCount(SoundLevel.baseDbCount, 0);
        assertLevel(42f, 42, 42.1f);
        // The target is 32 plus the offset 5, 37; a fifth of the gap from 42 gives 41, so min
        // drops to 41 while max keeps 42.1.
        SoundLevel.setDbCount(32, 5);
        assertLevel(41, 41, 42.1f);
    }

    @Test
    public void levelLabelRoundsToNearestTenAndIsEmptyOutOfRange() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // Readings round to the nearest ten before the label is chosen: 44.9 goes to 40 and 45 to
        // 50, and 155 or -6 fall outside the table and give an empty label.
        assertEquals("Quiet library", a.getLevelLabel(44.9f));
        assertEquals("Quiet office", a.getLevelLabel(45f));
        assertEquals("Gunshot", a.getLevelLabel(154.9f));
        assertEquals("", a.getLevelLabel(155f));
        assertEquals("", a.getLevelLabel(-6f));
        c.pause().stop().destroy();
    }

    @Test
    public void sensitivityLabelsStopAtBounds() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Slider slider = a.findViewById(R.id.sensitivity_slider);
        slider.setValue(20);
        a.sliderTouchListener.onStopTrackingTouch(slider);
        // At 20 the right label cannot raise the value further, and at -20 the left label cannot
        // lower it.
        a.findViewById(R.id.sensitivity_slider_value_right).performClick();
        MainActivityTest.assertSensitivity(a, "20");
        slider.setValue(-20);
        a.sliderTouchListener.onStopTrackingTouch(slider);
        a.findViewById(R.id.sensitivity_slider_value_left).performClick();
        MainActivityTest.assertSensitivity(a, "-20");
        c.pause().stop().destroy();
    }

    @Test
    public void createFileReplacesExistingFileWithEmptyOne() throws Exception {
        File old = new File(app.getFilesDir(), "temp.amr");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The path is joined to the files folder, and the file already there comes back emptied,
        // length 0.
        File made = FileUtils.createFile(app, "/temp.amr");
        assertEquals(old, made);
        assertTrue(made.exists());
        assertEquals(0, made.length());
        // A missing parent folder gives a File that does not exist rather than an exception.
        assertFalse(FileUtils.createFile(app, "/missing/temp.amr").exists());
    }

    private static Location fix(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void gpsTrackerNeedsPermissionAndPrefersNetworkOverGps() {
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers are enabled but only GPS has a cached fix; without location permission
        // the tracker reports 0, 0.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 20));
        GpsTracker t = new GpsTracker(app);
        assertArrayEquals(new double[]{0, 0}, new double[]{t.getLatitude(), t.getLongitude()}, 0);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        t = new GpsTracker(app);
        assertArrayEquals(new double[]{10, 20}, new double[]{t.getLatitude(), t.getLongitude()}, 0);

        // Once the network provider also has a fix, its coordinates win over GPS.
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30, 40));
        t = new GpsTracker(app);
        assertArrayEquals(new double[]{30, 40}, new double[]{t.getLatitude(), t.getLongitude()}, 0);
        // Only cached fixes are read: no tracker stays registered for updates.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gdprAppliesOnlyForStoredIntOne() {
        ConsentManager cm = ConsentManager.getInstance(app);
        // The key is read from the package's default preferences file: an int 1 counts, while the
        // same key stored as the string "1" does not.
        String name = app.getPackageName() + "_preferences";
        assertFalse(cm.getGdprApplies(app));
        app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt("IABTCF_gdprApplies", 1).commit();
        assertTrue(cm.getGdprApplies(app));
        app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("IABTCF_gdprApplies", "1").commit();
        assertFalse(cm.getGdprApplies(app));
    }
}
