/*
 * Shows a list of other apps and a share row; onCreate binds each of the twelve row layouts and
 * registers this activity as its click listener. onClick then maps the tapped row's id to one
 * SmartAppsUtils call and passes the activity as the context. An Analytics tracker built in
 * onCreate sends a screen view on each onResume, and the remaining lifecycle methods only log.
 */
package com.tordaro.smartsoundmeter.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tordaro.smartsoundmeter.R;

import app.soundmeter.Logger;
import app.soundmeter.SmartAppsUtils;

/**
 * Lists other apps as tappable rows. Each row id maps to one SmartAppsUtils call, and the last row
 * shares this app.
 */
public class SmartAppsActivity extends Activity implements View.OnClickListener {

    /**
     * Each row field is assigned in onCreate and gets this activity as its click listener.
     */
    LinearLayout appManagerLayout;
    LinearLayout appShareLayout;
    LinearLayout currencyConverterLayout;
    LinearLayout fileManagerLayout;
    LinearLayout metalDetectorLayout;
    LinearLayout notesLayout;
    LinearLayout passwordManagerLayout;
    LinearLayout policeSirenLayout;
    LinearLayout quickSettingsLayout;
    LinearLayout smartCalculatorLayout;
    LinearLayout soundMeterLayout;
    LinearLayout translateLayout;
    /**
     * Analytics instance and tracker are created once in onCreate from the application context.
     */
    GoogleAnalytics analytics;
    Tracker tracker;
    /**
     * Set in onCreate before it is passed to GoogleAnalytics.getInstance.
     */
    Context appContext;

    /**
     * Back ends this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The ids must match the rows registered in onCreate; an unknown id falls to the default
        // branch and does nothing.
        switch (v.getId()) {
            case R.id.linearLinkSmartCalculator:
                SmartAppsUtils.openSmartCalculator(this);
                break;

            case R.id.linearLinkQuickSettings:
                SmartAppsUtils.openQuickSettings(this);
                break;

            case R.id.linearLinkNotes:
                SmartAppsUtils.openNotes(this);
                break;

            case R.id.linearLinkTranslateFree:
                SmartAppsUtils.openTranslateFree(this);
                break;

            case R.id.linearLinkCurrencyConverter:
                SmartAppsUtils.openCurrencyConverter(this);
                break;

            case R.id.linearLinkPoliceSiren:
                SmartAppsUtils.openPoliceSiren(this);
                break;

            case R.id.linearLinkFileManager:
                SmartAppsUtils.openFileManager(this);
                break;

            case R.id.linearLinkAppManager:
                SmartAppsUtils.openAppManager(this);
                break;

            // The sound meter row calls openStorePage, while the other app rows call a method
            // named for their app.
            case R.id.linearLinkSoundMeter:
                SmartAppsUtils.openStorePage(this);
                break;

            case R.id.linearLinkPasswordManager:
                SmartAppsUtils.openPasswordManager(this);
                break;

            case R.id.linearLinkMetalDetector:
                SmartAppsUtils.openMetalDetector(this);
                break;

            // The share row shares this app instead of opening another one.
            case R.id.linearLinkAppShare:
                SmartAppsUtils.shareApp(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onCreate");

        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.appContext = this.getApplicationContext();

        setContentView(R.layout.smart_apps);

        PreferenceManager.getDefaultSharedPreferences(this);

        // Each id must exist in the smart_apps layout; otherwise findViewById returns null and the
        // setOnClickListener call below throws NullPointerException.
        currencyConverterLayout = findViewById(R.id.linearLinkCurrencyConverter);
        appManagerLayout = findViewById(R.id.linearLinkAppManager);
        fileManagerLayout = findViewById(R.id.linearLinkFileManager);
        notesLayout = findViewById(R.id.linearLinkNotes);
        quickSettingsLayout = findViewById(R.id.linearLinkQuickSettings);
        translateLayout = findViewById(R.id.linearLinkTranslateFree);
        smartCalculatorLayout = findViewById(R.id.linearLinkSmartCalculator);
        policeSirenLayout = findViewById(R.id.linearLinkPoliceSiren);
        passwordManagerLayout = findViewById(R.id.linearLinkPasswordManager);
        soundMeterLayout = findViewById(R.id.linearLinkSoundMeter);
        metalDetectorLayout = findViewById(R.id.linearLinkMetalDetector);
        appShareLayout = findViewById(R.id.linearLinkAppShare);

        currencyConverterLayout.setOnClickListener(this);
        appManagerLayout.setOnClickListener(this);
        fileManagerLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        quickSettingsLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        smartCalculatorLayout.setOnClickListener(this);
        policeSirenLayout.setOnClickListener(this);
        passwordManagerLayout.setOnClickListener(this);
        soundMeterLayout.setOnClickListener(this);
        metalDetectorLayout.setOnClickListener(this);
        appShareLayout.setOnClickListener(this);

        // Get the Analytics instance and create the tracker
        analytics = GoogleAnalytics.getInstance(appContext);
        // as defined in res/xml
        tracker = analytics.newTracker(R.xml.analytics_config);
    }

    @Override
    protected void onDestroy() {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onPause()");
        super.onPause();
    }

    /**
     * A screen view is sent on every resume, so each return to this list is counted again.
     */
    @Override
    protected void onResume() {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onResume()");
        super.onResume();

        Logger.logDebug("SmartAppsActivity", "soundmeter", "onResume()soundmeter#SmartAppsActivity");

        // Set screen name.
        tracker.setScreenName("soundmeter#SmartAppsActivity");

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Only logs; the screen needs no setup at start.
     */
    @Override
    protected void onStart() {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.logDebug("SmartAppsActivity", "soundmeter", "onStop()");
        super.onStop();
    }

}
