/*
 * Shows a sound information screen with a custom action bar title and an anchored adaptive banner
 * ad. onCreate builds the layout and action bar and gets the ConsentManager. onStart sets up the
 * Mobile Ads SDK, then posts checkConsentAndLoad to the ad container so the banner is sized after
 * layout. The adView field is shared across the lifecycle: onPause pauses it, onResume resumes it,
 * onDestroy destroys it, and loadBanner destroys it before making a new one. The menu offers a
 * share item, and the up button closes the screen.
 */
package com.tordaro.smartsoundmeter.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.tordaro.smartsoundmeter.R;
import com.tordaro.smartsoundmeter.util.FontFitTextView;

import java.util.Objects;

import app.soundmeter.CommonUtils;
import app.soundmeter.ConsentManager;
import app.soundmeter.Logger;
import app.soundmeter.SmartAppsUtils;
import app.soundmeter.TestDevices;

public class SoundInfoActivity extends AppCompatActivity implements View.OnClickListener {

	private FrameLayout adContainer;
	private AdView adView;
	private ConsentManager consentManager;

	SharedPreferences prefs;
	LinearLayout contentLayout;
	Context appContext;

	LayoutInflater inflater;
	View customActionBarView;

	/**
	 * Converts the container width from pixels to dp by dividing by screen density. For example,
	 * 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
	 */
	private AdSize getAdaptiveAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = adContainer.getWidth();
		// A container that has not been laid out yet reports width 0, so the full screen width is
		// used instead.
		if(adWidthPixels == 0){
			adWidthPixels = outMetrics.widthPixels;	
		}
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
	}
	/**
	 * The container is made visible before the consent check, so it shows even when no banner is
	 * loaded. Exceptions from the consent queries are logged and not rethrown.
	 */
	private void checkConsentAndLoad(){

		// Load banner ads if allowed
		adContainer.setVisibility(View.VISIBLE);
		try {
			Logger.logDebug("SoundInfoActivity", "soundmeter", "run() ADS UMP SDK:isGDPR()->"+consentManager.getGdprApplies(getApplicationContext()));
			Logger.logDebug("SoundInfoActivity", "soundmeter", "run() ADS UMP SDK:canRequestAds()->"+consentManager.canRequestAds());
			Logger.logDebug("SoundInfoActivity", "soundmeter", "run() ADS UMP SDK:isPrivacyOptionsRequired()->"+consentManager.isPrivacyOptionsRequired());
			if(consentManager.canRequestAds()) {
				loadBanner();
			}
		}catch(Exception e) {
			Logger.logError("SoundInfoActivity", "soundmeter", e);
		}

	}
	private void loadBanner() {
		try {
			Logger.logDebug("SoundInfoActivity", "soundmeter", "loadBanner() - ads started");
			// The banner of an earlier onStart is destroyed before it is replaced.
			if(adView != null)
				adView.destroy();

			// Each call builds a new AdView on the application context rather than reusing the old
			// one.
			adView = new AdView(getApplicationContext());
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Clearing the container first keeps only the newest banner in it.
			adContainer.removeAllViews();
			adContainer.addView(adView);
			// The size is computed after the view is attached and is set before loadAd is called.
			AdSize adSize = getAdaptiveAdSize();
			adView.setAdSize(adSize); 

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onCreate");

		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById can find the content and ad container
		// views.
		setContentView(R.layout.activity_soundinfo);

		ActionBar actionBar = getSupportActionBar();
		// This throws if the theme gives no action bar, which guards the later unchecked
		// getSupportActionBar calls.
		Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//Custom action bar title whose font shrinks to fit
		inflater = LayoutInflater.from(this); 
		customActionBarView = inflater.inflate(R.layout.actionbar_collapsing, null);
		FontFitTextView actionBarTitle = customActionBarView.findViewById(R.id.action_bar_title);
		actionBarTitle.setText(R.string.lblSoundInfo_Title);
		getSupportActionBar().setCustomView(customActionBarView);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);   
		// This layout gets its white background in onResume.
		contentLayout = findViewById(R.id.organize);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.appContext = this.getApplicationContext();
		consentManager = ConsentManager.getInstance(getApplicationContext());
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onCreate() ADS UMP SDK:isGDPR()->"+consentManager.getGdprApplies(getApplicationContext()));
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onCreate() ADS UMP SDK:canRequestAds()->"+consentManager.canRequestAds());
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->"+consentManager.isPrivacyOptionsRequired());



	}	
	@Override   	
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onCreateOptionsMenu()");

		super.onCreateOptionsMenu(menu);
		// Item id 1008 must match the share case in onOptionsItemSelected.
		menu.add(0, 1008, 0, CommonUtils.capitalize(getString(R.string.lblMenu_Share)));
		return true;
	}	
	@Override    
	protected void onDestroy() {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onDestroy()");

		try {
			// adView stays null when consent never allowed a banner, so each lifecycle call checks
			// for it first.
			if(adView != null)
				adView.destroy();
		}catch(Exception ex) {}

		super.onDestroy();
	}
	@Override    
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1008 shares the app and the home (up) button finishes the activity. Other ids go to
		// the superclass.
		switch(item.getItemId()) {
		case 1008:    
			SmartAppsUtils.shareApp(this);
			return true;	
		case android.R.id.home: 
			finish();
			return true;		
		default:  
			return super.onOptionsItemSelected(item);
		}
	}
	@Override    
	protected void onPause() {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onPause()");

		try {
			if(adView != null)
				adView.pause();
		}catch(Exception ex) {}

		super.onPause();
	}
	@Override    
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onPrepareOptionsMenu()");

		return super.onPrepareOptionsMenu(menu);
	}
	@Override    
	protected void onResume() {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onResume()");

		super.onResume();
		contentLayout.setBackgroundColor(Color.WHITE);
		//Resume the banner ad
		try {
			if(adView != null)
				adView.resume();
		}catch(Exception ex) {}
	}
	@Override
	protected void onStart() {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onStart()");

		super.onStart();

		//Init Mobile Ads SDK    			
		MobileAds.initialize(this.getApplicationContext(), initializationStatus -> {
		});

		//Register test devices
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(TestDevices.primaryTestDeviceId).build();   
		// The test device configuration is applied before any ad request is built.
		MobileAds.setRequestConfiguration(configuration);

		// Reference the FrameLayout container for the ad
		adContainer = findViewById(R.id.ad_container);
		// Posting defers the consent check until after the container's layout pass, so
		// getAdaptiveAdSize usually sees a real width. Each onStart triggers a fresh banner load.
		adContainer.post(() -> {
			checkConsentAndLoad();
		});

	}
	@Override
	protected void onStop() {
		Logger.logDebug("SoundInfoActivity", "soundmeter", "onStop()");

		super.onStop();
	}
	@Override
	public void onClick(View view) {
	}


}
