/*
 * Shows an about screen: the installed version name, underlined web, email and privacy links, an
 * update button and an adaptive banner ad. The update button and the three links all go to the one
 * onClick, which picks the action by view id. onCreate builds the views, the custom action bar
 * title and the Analytics tracker. onStart sets up the ads SDK and the test-device configuration,
 * then posts the banner load to the ad container. onResume sends a screen view and resumes the
 * banner, onPause pauses it and onDestroy destroys it, so adView is state shared across these
 * callbacks. The options menu adds one share item, id 1008, which onOptionsItemSelected handles.
 */
package com.tordaro.smartsoundmeter.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tordaro.smartsoundmeter.R;
import com.tordaro.smartsoundmeter.util.FontFitTextView;

import java.util.Locale;

import app.soundmeter.CommonUtils;
import app.soundmeter.Logger;
import app.soundmeter.SmartAppsUtils;
import app.soundmeter.TestDevices;

// About screen with AdMob banner and Analytics tracking
public class ProgramInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root layout of the screen; onResume sets its background to white each time the screen comes
     * back.
     */
    LinearLayout mainLayout;
    LayoutInflater layoutInflater;
    /**
     * Custom action bar view, inflated in onCreate; its title text is set to the about string and
     * it replaces the default title.
     */
    View actionBarView;
    /**
     * Assigned in onStart; computeAdSize and loadBanner read it, so they only work once onStart
     * has run.
     */
    private FrameLayout adContainer;
    /**
     * Null until the first posted load runs; replaced on each onStart, and every lifecycle use
     * checks it for null first.
     */
    private AdView adView;
    GoogleAnalytics analytics;
    /**
     * Created in onCreate and used in onResume to send a screen view each time the screen returns.
     */
    Tracker tracker;
    /**
     * Assigned inline inside the GoogleAnalytics.getInstance call in onCreate.
     */
    Context appContext;

    /**
     * The adaptive banner API takes a width in density-independent pixels, so the container's
     * pixel width is divided by the screen density. For example, 1080 px at density 2.75 gives
     * 392.7, cast to 392 dp.
     */
    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates toward zero, so the banner is never wider than the measured space.
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height for the current orientation from this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getApplicationContext(), adWidth);
    }

    /**
     * Runs on the UI thread from the runnable posted in onStart; an exception at any step ends the
     * method with nothing retried.
     */
    private void loadBanner() {
        try {
            Logger.logDebug("ProgramInfo", "soundmeter", "loadBanner() - ads started");
            // The banner of an earlier onStart is destroyed before it is replaced.
            if (adView != null) {
                adView.destroy();
            }
            // Create a new ad view.
            adView = new AdView(this.getApplicationContext());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Clears the container so it holds only the new AdView and none from an earlier start.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // Determine the screen width (less decorations) to use for the ad width.
            AdSize adSize = computeAdSize();
            // The size must be set before loadAd is called.
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad.
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are the views that onCreate registers with this listener; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.buttonUpdate:
                // This URI needs a store app installed; like the other links, a missing handler
                // is caught so the screen stays open.
                try {
                    Uri uri = Uri.parse("market://details?id=com.tordaro.smartsoundmeter");
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(downloadIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens the web address from a string resource; a missing handler is caught and
            // printed.
            case R.id.text05:// web site
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getString(R.string.info_value_web))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.text07:// email
                try {
                    // The locale's language code goes into the email body next to the device
                    // details.
                    Locale loc = getResources().getConfiguration().locale;

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("plain/text");
                    i.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{getString(R.string.info_value_email)});
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // Three blank lines leave room for the user's message, then a device summary
                    // follows, e.g. "(maker, model, en, SDK 30) ".
                    i.putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            "\n\n\n" + "(" + android.os.Build.MANUFACTURER + ", "
                                    + android.os.Build.MODEL + ", " + loc.getLanguage()
                                    + ", " + "SDK " + android.os.Build.VERSION.SDK_INT + ") "
                                    + "\n");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens the privacy link; unlike the other cases, a failure here is dropped without
            // printing anything.
            case R.id.TextPrivacyPolicy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getString(R.string.info_value_privacy_link))));
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * setContentView must come before every findViewById. The getSupportActionBar calls throw
     * NullPointerException if the theme provides no action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.logDebug("ProgramInfo", "soundmeter", "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.program_info);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Custom display is turned on and the default title hidden, so actionBarView is the only
        // title shown.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        layoutInflater = LayoutInflater.from(this);
        actionBarView = layoutInflater.inflate(R.layout.actionbar_custom_title, null);

        FontFitTextView actionbarTitleOptions = actionBarView.findViewById(R.id.acionbar_title);
        actionbarTitleOptions.setText(R.string.manifest_about);

        getSupportActionBar().setCustomView(actionBarView);

        PreferenceManager.getDefaultSharedPreferences(this);
        mainLayout = findViewById(R.id.main_layout);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button updateButton = findViewById(R.id.buttonUpdate);
        updateButton.setOnClickListener(this);

        TextView tv = findViewById(R.id.text03); // version

        // "1.0" is shown only if the package manager throws NameNotFoundException.
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv.setText(version);

        tv = findViewById(R.id.text05); // web link

        tv.setOnClickListener(this);
        // The underline tags make the link text look tappable; the click itself comes from the
        // listener set just above.
        tv.setText(Html.fromHtml("<u>ExampleSoft</u>"));

        tv = findViewById(R.id.text07); // email
        tv.setOnClickListener(this);
        tv.setText(Html.fromHtml("<u>" + getString(R.string.info_value_email) + "</u>"));

        tv = findViewById(R.id.TextPrivacyPolicy); // Privacy policy link
        tv.setOnClickListener(this);
        tv.setText(Html.fromHtml("<u>" + getString(R.string.info_value_privacy) + "</u>"));


        // Get the Analytics instance and create the tracker
        analytics = GoogleAnalytics.getInstance(appContext = getApplicationContext());
        // as defined in res/xml
        tracker = analytics.newTracker(R.xml.analytics_config);
    }

    /**
     * Adds a single item with group 0, id 1008 and order 0; onOptionsItemSelected maps that id to
     * sharing the app.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.logDebug("ProgramInfo", "soundmeter", "onCreateOptionsMenu()");

        super.onCreateOptionsMenu(menu);

        menu.add(0, 1008, 0, CommonUtils.capitalize(getString(R.string.link_menu_recommend)));
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.logDebug("ProgramInfo", "soundmeter", "onDestroy()");
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read only by the default branch; each handled id returns true directly.
        boolean result = false;

        switch (item.getItemId()) {
            // Item id 11 starts SmartAppsActivity, and a failed launch is caught and printed.
            case 11:
                try {
                    startActivity(new Intent(this, SmartAppsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case 1008:
                SmartAppsUtils.shareApp(this);
                return true;

            // The up arrow enabled in onCreate ends this screen rather than navigating to a
            // parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The banner is paused before super.onPause; the null check covers a pause that comes before
     * the posted load has run.
     */
    @Override
    protected void onPause() {
        Logger.logDebug("ProgramInfo", "soundmeter", "onPause()");
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.logDebug("ProgramInfo", "soundmeter", "onPrepareOptionsMenu()");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        Logger.logDebug("ProgramInfo", "soundmeter", "onResume()");
        super.onResume();

        // Resetting the background on every resume keeps it white whenever the screen comes back.
        mainLayout.setBackgroundColor(Color.WHITE);

        Logger.logDebug("ProgramInfo", "soundmeter", "onResume()soundmeter#ProgramInfo");

        // Set screen name.
        tracker.setScreenName("soundmeter#ProgramInfo");

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        try {
            // Can still be null on the first resume, because the load posted in onStart runs after
            // layout.
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ads SDK is initialized on every start, and its completion listener is empty, so banner
     * loading does not wait for initialization to finish.
     */
    @Override
    protected void onStart() {
        Logger.logDebug("ProgramInfo", "soundmeter", "onStart()");
        super.onStart();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });

        // Sets list of device IDs to be marked as test devices.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(TestDevices.testDeviceIds)
                .build();
        // Test device IDs must be set before any ad request is built, so they apply to the request
        // made in loadBanner.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Find the ad container and load the banner once it is laid out
        adContainer = this.findViewById(R.id.ad_view_container);
        // Posting defers loading until after the container's layout pass, so computeAdSize can
        // usually read a real width. onStart runs on every return to the screen, so each return
        // builds a new AdView; loadBanner destroys the old one, and onDestroy the last one.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // The container is made visible just before the banner is built inside it.
                adContainer.setVisibility(View.VISIBLE);
                try {
                    ProgramInfoActivity.this.loadBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only logs; the banner is paused in onPause and released in onDestroy, not here.
     */
    @Override
    protected void onStop() {
        Logger.logDebug("ProgramInfo", "soundmeter", "onStop()");
        super.onStop();
    }

}
