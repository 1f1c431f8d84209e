/*
 * Robolectric test of SmartAppsActivity. It clicks each of the eleven link rows in turn and checks
 * that each starts an ACTION_VIEW intent for a market details URI, then checks that the share row
 * starts a chooser. The rows and apps arrays are parallel: entry i of apps gives the package
 * suffix expected for row i.
 */
package com.tordaro.smartsoundmeter.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordaro.smartsoundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartAppsActivityTest {

    @Test
    public void rowsOpenStorePagesAndLastRowShares() {
        SmartAppsActivity a = Robolectric.buildActivity(SmartAppsActivity.class).setup().get();
        int[] rows = {R.id.linearLinkSmartCalculator, R.id.linearLinkQuickSettings, R.id.linearLinkNotes,
                R.id.linearLinkTranslateFree, R.id.linearLinkCurrencyConverter, R.id.linearLinkPoliceSiren,
                R.id.linearLinkFileManager, R.id.linearLinkAppManager, R.id.linearLinkSoundMeter,
                R.id.linearLinkPasswordManager, R.id.linearLinkMetalDetector};
        String[] apps = {"calculator", "quicksettings", "notes", "translate", "currency", "siren",
                "filemanager", "appmanager", "meter", "password", "metaldetector"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=org.example." + apps[i] + "app", store.getDataString());
        }
        a.findViewById(R.id.linearLinkAppShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
