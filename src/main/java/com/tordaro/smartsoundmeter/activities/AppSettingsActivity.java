/*
 * Shows the settings screen by putting a SettingsFragment in the window's content area when the
 * activity is first created.
 */
package com.tordaro.smartsoundmeter.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import soundmeter.settings.SettingsFragment;

/**
 * Settings screen: hosts SettingsFragment.
 */
public class AppSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation; on recreation the fragment manager restores the
        // fragment it already holds, so replacing again would build a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
