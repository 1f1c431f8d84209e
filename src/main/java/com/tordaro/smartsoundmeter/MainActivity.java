/*
 * Shows a live sound level meter on the main screen. A background thread reads the recorder's peak
 * amplitude about once a second, turns it into decibels through SoundLevel and posts message 1 to
 * a main-looper handler, which updates the digit views, the level label, the progress bar and a
 * rolling line chart. onResume starts recording and a new listen thread, onPause stops sampling
 * and drops the thread, and onDestroy ends every loop. A sensitivity offset from -20 to 20 is kept
 * as a string preference that the loop rereads on each sample, and the banner ad loads in onStart
 * only once consent allows it.
 */
package com.tordaro.smartsoundmeter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.slider.Slider;
import com.google.android.ump.FormError;
import com.tordaro.smartsoundmeter.activities.AppSettingsActivity;
import com.tordaro.smartsoundmeter.activities.ProgramInfoActivity;
import com.tordaro.smartsoundmeter.activities.RepositoryActivity;
import com.tordaro.smartsoundmeter.activities.SoundInfoActivity;
import com.tordaro.smartsoundmeter.digitspeedview.DigitSpeedView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import meter.AudioRecorder;
import soundmeter.core.GpsTracker;
import soundmeter.core.SoundLevel;

import app.soundmeter.ConsentManager;
import app.soundmeter.FileUtils;
import app.soundmeter.Logger;
import app.soundmeter.NotificationHelper;
import app.soundmeter.TestDevices;

/**
 * Receives clicks only from the refresh and capture buttons; the other buttons and the slider use
 * lambdas or their own listener.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Flips between 0 and 1 on each handled level message.
     */
    int frameCounter = 0;
    long startTime = 0L;
    /**
     * Volatile because the main thread writes it in onPause and onResume while the listen thread
     * reads it on every pass.
     */
    private volatile boolean listening = true;
    /**
     * Cleared only in onDestroy; once false, every listen loop exits at its next check.
     */
    private volatile boolean running = true;
    /**
     * Set by restart; the listen loop reads it, sleeps 1200 ms instead of 1000 ms once, then
     * clears it.
     */
    boolean delayNext = false;
    /**
     * Last sensitivity string read from preferences, written by both the listen thread and the
     * main-thread handlers.
     */
    String sensitivityText;

    LineChart chart;
    /**
     * The loop compares itself with this reference on every pass, so replacing it or setting it to
     * null ends the older thread after its current sleep.
     */
    private volatile Thread listenThread;
    /**
     * X value for the next chart point; it grows by one for each plotted reading and once more
     * when initChart finds an existing chart.
     */
    long sampleCount = 0;
    /**
     * List given to the chart's data set in initChart, seeded with one point at (0, 0), and passed
     * to setValues again before each new point.
     */
    ArrayList chartEntries;
    TextView statusText;
    TextView dateText;
    TextView locationText;
    DigitSpeedView minView;
    DigitSpeedView avgView;
    DigitSpeedView maxView;
    DigitSpeedView currentView;
    private TextView sensitivityValueText;
    private TextView sensitivityLeftText;
    private TextView sensitivityRightText;
    ImageButton repositoryButton;
    ImageButton soundInfoButton;
    ImageButton programInfoButton;
    ImageButton settingsButton;

    AlphaAnimation clickAnimation;

    ImageButton refreshButton;
    ImageButton captureButton;

    LinearLayout mainLayout;
    LinearLayout captureView;
    private ImageButton resetButton;
    private Slider sensitivitySlider;

    boolean chartReady = false;
    /**
     * Holds the latest raw amplitude; the initial 10000 is replaced on the first sample.
     */
    float volume = 10000;

    private AudioRecorder recorder;
    SharedPreferences preferences;

    /**
     * Static so the chart setup can use it; onCreate sets it to the default typeface before any
     * chart is built.
     */
    public static Typeface typeface;

    /**
     * Bound to the main looper so all view changes run on the UI thread, even though the listen
     * thread sends the messages.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.logDebug("MainActivity", "soundmeter", "handleMessage()");
            // Only message code 1, sent by listenLoop after an accepted sample, triggers an
            // update.
            if (msg.what == 1) {
                // After onCreate or onPause, chartReady is false, so the first message builds or
                // revalidates the chart and drops that reading.
                if (!chartReady) {
                    initChart();
                    return;
                }
                float dbValue = SoundLevel.dbCount;
                minView.updateSpeed((int) SoundLevel.minDbCount);
                // The cast applies to the sum before the integer division, e.g. min 40.6 and max
                // 71.3 give (int) 111.9 = 111, then 111 / 2 = 55.
                avgView.updateSpeed((int) (SoundLevel.minDbCount + SoundLevel.maxDbCount) / 2);
                maxView.updateSpeed((int) SoundLevel.maxDbCount);
                currentView.updateSpeed((int) dbValue);

                String levelLabel = getLevelLabel(dbValue);
                statusText.setText(levelLabel);
                //진행바
                levelBar.setProgress((int) ((dbValue / 150)* 100));

                // Picks a drawable per 10 dB band [n, n+10); e.g. 47.3 dB selects
                // progress_drawable_50. Readings of 140 dB and above, and NaN, fall through to the
                // last branch.
                if(dbValue < 10){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_10));
                }else if(dbValue>= 10 && dbValue < 20){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_20));
                }else if(dbValue>= 20 && dbValue < 30){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_30));
                }else if(dbValue>= 30 && dbValue < 40){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_40));
                }else if(dbValue>= 40 && dbValue < 50){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_50));
                }else if(dbValue>= 50 && dbValue < 60){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_60));
                }else if(dbValue>= 60 && dbValue < 70){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_70));
                }else if(dbValue>= 70 && dbValue < 80){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_80));
                }else if(dbValue>= 80 && dbValue < 90){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_90));
                }else if(dbValue>= 90 && dbValue < 100){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_100));
                }else if(dbValue>= 100 && dbValue < 110){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_110));
                }else if(dbValue>= 110 && dbValue < 120){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_120));
                }else if(dbValue>= 120 && dbValue < 130){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_130));
                }else if(dbValue>= 130 && dbValue < 140){
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_140));
                }else {
                    levelBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_drawable_150));
                }

                // Reads SoundLevel.dbCount again rather than reusing dbValue.
                updateChart(SoundLevel.dbCount);
                if (frameCounter == 1) {
                    frameCounter = 0;
                    return;
                }
                frameCounter += 1;
            }
        }
    };

    String[] levelLabels;
    String[] levelDescriptions;
    ProgressBar levelBar;

    /**
     * Lowers the stored sensitivity by one and applies it only while the result stays at or above
     * -20, e.g. stored "-20" gives -21 and nothing changes. A stored string that does not parse is
     * caught and logged.
     */
    private void decreaseSensitivity(View view) {
        try {
            sensitivityText = preferences.getString("PREFERENCE_SENSITIVITY_VALUE", "0");

            float after_calculated_value_float = Float.parseFloat(sensitivityText) - 1;
            // The stored values are whole-number strings, so the cast drops no fraction, e.g. "3"
            // becomes 2.0F and then "2".
            int after_calculated_value_int = (int) (after_calculated_value_float);
            String intSensitivityValue = String.valueOf(after_calculated_value_int);
            Logger.logDebug("MainActivity", "soundmeter", "textSensitivityLeft setOnClickListener() - floatSensitivityValue:" + after_calculated_value_float);
            Logger.logDebug("MainActivity", "soundmeter", "textSensitivityLeft setOnClickListener() - intSensitivityValue:" + intSensitivityValue);

            // The slider, the label and the preference are updated together so the loop and the UI
            // see the same value.
            if (after_calculated_value_float >= -20) {
                sensitivitySlider.setValue(after_calculated_value_float);
                sensitivityValueText.setText(intSensitivityValue);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREFERENCE_SENSITIVITY_VALUE", intSensitivityValue);
                editor.apply();
            }
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }
    }

    /**
     * Mirror of decreaseSensitivity, adding one and capping the result at 20, e.g. stored "20"
     * leaves everything unchanged.
     */
    private void increaseSensitivity(View view) {
        try {
            sensitivityText = preferences.getString("PREFERENCE_SENSITIVITY_VALUE", "0");

            float after_calculated_value_float = Float.parseFloat(sensitivityText) + 1;
            int after_calculated_value_int = (int) (after_calculated_value_float);
            String intSensitivityValue = String.valueOf(after_calculated_value_int);
            Logger.logDebug("MainActivity", "soundmeter", "textSensitivityRight setOnClickListener() - floatSensitivityValue:" + after_calculated_value_float);
            Logger.logDebug("MainActivity", "soundmeter", "textSensitivityRight setOnClickListener() - intSensitivityValue:" + intSensitivityValue);

            if (after_calculated_value_float <= 20) {
                sensitivitySlider.setValue(after_calculated_value_float);
                sensitivityValueText.setText(intSensitivityValue);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREFERENCE_SENSITIVITY_VALUE", intSensitivityValue);
                editor.apply();
            }
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }
    }

    /**
     * Callback for requestConsentInfo in onCreate. It only logs the outcome, so a banner is loaded
     * only by checkConsentAndLoad from onStart.
     */
    private void handleConsent(FormError error) {
        if (error != null) {
            Logger.logDebug("MainActivity", "soundmeter", "gatherConsent() ADS UMP SDK:동의 얻지 못함 - " + String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (consentManager.canRequestAds()) {
            Logger.logDebug("MainActivity", "soundmeter", "gatherConsent() ADS UMP SDK:동의 얻음->" + consentManager.canRequestAds());
        }
    }

    /**
     * Posted to adContainer from onStart so it runs after layout, when getAdSize can read the
     * container width. The container is shown even when ads cannot be requested.
     */
    private void checkConsentAndLoad() {
        adContainer.setVisibility(View.VISIBLE);
        try {
            Logger.logDebug("MainActivity", "soundmeter", "run() ADS UMP SDK:isGDPR()->" + consentManager.getGdprApplies(getApplicationContext()));
            Logger.logDebug("MainActivity", "soundmeter", "run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
            Logger.logDebug("MainActivity", "soundmeter", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());

            // Without permission to request ads, no AdView is created and the container stays
            // empty.
            if (consentManager.canRequestAds()) {
                loadBanner();
            }
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }
    }

    private ConsentManager consentManager;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Runs on the background thread started by startListening. It samples about once per second
     * while listening is true and posts message 1 so that all view updates happen on the main
     * looper. The loop ends when running becomes false or when another thread, or none, is the
     * current listen thread, as after onPause. Clearing listening alone pauses sampling but keeps
     * the thread sleeping and polling.
     */
    private void listenLoop() {
        // Both conditions are checked before each pass, so a dropped thread may still finish the
        // pass it is in.
        while (this.running && Thread.currentThread() == this.listenThread) {
            try {
                if (this.listening) {
                    float amplitude = this.recorder.getMaxAmplitude();
                    // Reread on every sample so a slider change applies to the next reading
                    // without restarting the thread.
                    this.sensitivityText = this.preferences.getString("PREFERENCE_SENSITIVITY_VALUE", "0");
                    float sensitivity = Float.parseFloat(sensitivityText);
                    this.volume = amplitude;
                    Logger.logDebug("MainActivity", "soundmeter", "startListenAudio() - volume:" + this.volume);
                    // Zero is skipped because log10(0) is negative infinity. An accepted amplitude
                    // is turned into 20·log10(a) decibels, e.g. 1000 gives 60 dB and 32767 gives
                    // about 90.3 dB, and it is passed to SoundLevel with the sensitivity.
                    if (this.volume > 0.0F && this.volume < 1000000.0F) {
                        SoundLevel.setDbCount((float) Math.log10(this.volume) * 20.0F, sensitivity);
                        // Only an accepted reading posts a message, so the UI does not update
                        // during silent passes.
                        Message message = new Message();
                        message.what = 1;
                        this.uiHandler.sendMessage(message);
                    }
                }
                // Every pass sleeps, whether or not it sampled, which sets the roughly one-second
                // rate.
                if (this.delayNext) {
                    Thread.sleep(1200L);
                    this.delayNext = false;
                } else {
                    Thread.sleep(1000L);
                }
            } catch (InterruptedException e) {
                Logger.logError("MainActivity", "soundmeter", e);
                this.listening = false;
            }
        }
    }

    /**
     * Builds a fresh adaptive banner in the container; any exception ends the method without
     * logging.
     */
    private void loadBanner() {
        try {
            Logger.logDebug("MainActivity", "soundmeter", "loadBanner() - ads started");
            // The banner of an earlier onStart is destroyed before it is replaced.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Emptying the container first keeps exactly one banner view in it.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Pads the container by the bottom system-gesture inset so the banner sits above the
            // gesture area.
            ViewCompat.setOnApplyWindowInsetsListener(adContainer, (view, insets) -> {
                int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom;
                adContainer.setPadding(0, 0, 0, navBarHeight);
                return insets;
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each call makes a new thread and stores it as current, so any older loop fails its identity
     * check and exits after its sleep.
     */
    private void startListening() {
        Logger.logDebug("MainActivity", "soundmeter", "startListenAudio()");
        this.listenThread = new Thread(() -> listenLoop());
        this.listenThread.start();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateChart(float value) {
        Logger.logDebug("MainActivity", "soundmeter", "updateData() - val:" + value);
        if ((this.chart == null) || (this.chart.getData() == null) || (this.chart.getData().getDataSetCount() <= 0)) {
            return;
        }
        LineDataSet lineDataSet = this.chart.getData().getDataSetByIndex(0);
        lineDataSet.setValues(this.chartEntries);
        // X is the running sampleCount, so the axis keeps moving right instead of reusing
        // positions.
        lineDataSet.addEntry(new Entry(this.sampleCount, value));

        // Keeps at most 200 points, about 200 seconds at one sample per second; each point beyond
        // that removes the oldest one.
        int maxEntries = 200;
        if (lineDataSet.getEntryCount() > maxEntries) {
            lineDataSet.removeFirst();
            lineDataSet.setDrawFilled(false);
        }

        // The data recomputes its bounds, the chart recomputes its axes, and invalidate redraws.
        // All three steps are needed for a new point to appear.
        this.chart.getData().notifyDataChanged();
        this.chart.notifyDataSetChanged();
        this.chart.invalidate();
        this.sampleCount += 1L;
    }

    /**
     * Asks only for permissions not yet granted, in one request with code 1001, which
     * onRequestPermissionsResult matches. Notifications are requested only on API 33 and later,
     * and storage only below API 33.
     */
    private void requestAppPermissions() {
        List<String> needed = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.RECORD_AUDIO);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // With nothing missing, no dialog is shown and no result callback follows.
        if (!needed.isEmpty()) {
            requestPermissions(needed.toArray(new String[0]), 1001);
        }
    }

    /**
     * Converts the width to dp for the adaptive banner, e.g. a 1080 px wide container at density
     * 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float containerWidth = adContainer.getWidth();
        // falls back to the screen width while the container is not laid out yet
        int adWidth = (int) ((containerWidth == 0 ? outMetrics.widthPixels : containerWidth) / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Has three outcomes. With an existing chart that has data, as after onPause, it keeps the
     * history, advances sampleCount and marks the chart ready. With an existing chart but no data,
     * it returns without setting ready, so the next message tries again. Otherwise it configures
     * the chart from scratch.
     */
    @SuppressLint("ResourceType")
    private void initChart() {
        Logger.logDebug("MainActivity", "soundmeter", "initChart()");
        if (this.chart != null) {
            if ((this.chart.getData() == null) || (this.chart.getData().getDataSetCount() <= 0)) {
                return;
            }
            this.sampleCount += 1L;
            this.chartReady = true;
            return;
        }
        // Records when the chart was first built, in milliseconds since the epoch.
        this.startTime = new Date().getTime();
        this.chart = findViewById(R.id.lineChart);
        // Fixed pixel margins leave room for the outside axis labels on the left and the x labels
        // at the bottom.
        this.chart.setViewPortOffsets(100.0F, 30.0F, 5.0F, 70.0F);
        this.chart.setDescription("");
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(false);
        this.chart.setScaleEnabled(true);
        this.chart.setPinchZoom(false);
        this.chart.setDrawGridBackground(false);

        XAxis xAxis = this.chart.getXAxis();
        xAxis.setLabelCount(6, false);
        xAxis.setEnabled(true);
        xAxis.setTypeface(typeface);
        xAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_500));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_500));
        xAxis.setTextSize(14F);

        YAxis leftYAxis = this.chart.getAxisLeft();
        leftYAxis.setLabelCount(6, false);
        leftYAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_500));
        leftYAxis.setTypeface(typeface);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setAxisLineColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_500));
        // The y range is fixed at 0 to 120 whatever the data, so the scale does not jump between
        // readings.
        leftYAxis.setAxisMinimum(0.0F);
        leftYAxis.setAxisMaximum(120.0F);
        leftYAxis.setTextSize(14F);

        YAxis rightYAxis = this.chart.getAxisRight();
        rightYAxis.setEnabled(true);

        // The seed point makes the curve start at the origin.
        this.chartEntries = new ArrayList();
        this.chartEntries.add(new Entry(0.0F, 0.0F));

        LineDataSet lineDataSet = new LineDataSet(this.chartEntries, "DataSet 1"); // add entries to dataset
        lineDataSet.setValueTypeface(typeface);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // A low cubic intensity keeps the Bezier curve close to the straight-line segments.
        lineDataSet.setCubicIntensity(0.02F);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setCircleColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_100));
        lineDataSet.setHighLightColor(Color.rgb(0xF4, 0x75, 0x75));
        lineDataSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_100));
        lineDataSet.setFillColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_tertiary_100));
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        // Places the fill baseline at -10, below the axis minimum; it has an effect only if
        // filling is turned on.
        lineDataSet.setFillFormatter((dataSet, dataProvider) -> -10.0F);
        lineDataSet.setLineWidth(3.0F);

        LineData lineData;
        // If the chart already carries a data set, data set 0 is swapped for the new one;
        // otherwise new LineData wraps it.
        if ((this.chart.getData() != null) && (this.chart.getData().getDataSetCount() > 0)) {
            lineData = this.chart.getLineData();
            lineData.clearValues();
            lineData.removeDataSet(0);
            lineData.addDataSet(lineDataSet);
        } else {
            lineData = new LineData(lineDataSet);
        }
        lineData.setValueTextSize(10F);
        lineData.setDrawValues(false);
        this.chart.setData(lineData);

        this.chart.getLegend().setEnabled(false);
        // Animates both axes over 2000 ms when the chart is first built.
        this.chart.animateXY(2000, 2000);
        this.chart.invalidate();

        this.chartReady = true;
    }

    /**
     * Each of these four handlers plays the shared fade animation, then opens its screen over this
     * activity.
     */
    private void openRepository(View view) {
        view.startAnimation(clickAnimation);
        startActivity(new Intent(this, RepositoryActivity.class));
    }

    private void openSoundInfo(View view) {
        view.startAnimation(clickAnimation);
        startActivity(new Intent(this, SoundInfoActivity.class));
    }

    private void openProgramInfo(View view) {
        view.startAnimation(clickAnimation);
        startActivity(new Intent(this, ProgramInfoActivity.class));
    }

    private void openSettings(View view) {
        view.startAnimation(clickAnimation);
        startActivity(new Intent(this, AppSettingsActivity.class));
    }

    /**
     * Returns sensitivity to 0 in the slider, the label and the preference, and confirms this with
     * a long toast.
     */
    private void resetSensitivity(View view) {
        sensitivitySlider.setValue(0F);
        sensitivityValueText.setText("0");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREFERENCE_SENSITIVITY_VALUE", "0");
        editor.apply();
        Toast.makeText(MainActivity.this, getString(R.string.LABEL_RESTORED_SENSITIVITY_VALUE, "0"), Toast.LENGTH_LONG).show();
    }

    /**
     * Resets the shared SoundLevel statistics, then recreates the activity with transitions turned
     * off. minDbCount starts at 100 and maxDbCount at 0 so the first reading replaces both. delayNext
     * lengthens the next sampling pause of the old listen loop.
     */
    public void restart() {
        this.delayNext = true;
        SoundLevel.minDbCount = 100F;
        SoundLevel.dbCount = 0.0F;
        SoundLevel.baseDbCount = 0.0F;
        SoundLevel.maxDbCount = 0.0F;
        initChart();
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Rounds to the nearest 10 dB and uses the tens digit as the index, e.g. 47.3 gives
     * Math.round(4.73) = 5, then 50, then index 5, while 44.9 gives index 4. An index outside the
     * array, such as from a negative reading below -5, is caught and yields an empty label.
     */
    public String getLevelLabel(float dbValue) {
        try {
            int rounded = (int) Math.round((double) dbValue / 10) * 10;
            int index = rounded / 10;
            return levelLabels[index];
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
            return "";
        }
    }

    //Rec
    public void startRecord(File soundFile) {
        Logger.logDebug("MainActivity", "soundmeter", "startRecord()");
        try {
            recorder.setRecAudioFile(soundFile);
            boolean recordingStarted = recorder.startRecording();
            if (recordingStarted) {
                startListening();
                Logger.logDebug("MainActivity", "soundmeter", "startRecord() - mRecorder.getMyRecAudioFile() : " + recorder.getRecAudioFile());
                Logger.logDebug("MainActivity", "soundmeter", "startRecord() - mRecorder.myRecAudioFile : " + recorder.recAudioFile);
            } else {
                Toast.makeText(this, getString(R.string.ACTIVITY_MAIN_LABEL_MIC_MUTED), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.ACTIVITY_MAIN_LABEL_MICINUSE), Toast.LENGTH_SHORT).show();
            Logger.logError("MainActivity", "soundmeter", e);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.refreshButton) {
            restart();
        } else if (viewId == R.id.captureButton) {
            view.startAnimation(clickAnimation);
            Logger.logDebug("MainActivity", "soundmeter", "buttonCapture.setOnClickListener()");
            try {
                // The pattern yields a 14-digit local timestamp, so captures sort by time and
                // differ per second.
                @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // Only below API 29 is the captures folder created here before writing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File capturesDir = new File(TestDevices.getCapturesDir(getApplicationContext()));
                    if (!capturesDir.exists()) {
                        capturesDir.mkdirs();
                    }
                }

                // Renders the current captureView into its drawing cache bitmap, which is then
                // compressed.
                captureView.buildDrawingCache();
                Bitmap bm = captureView.getDrawingCache();
                try {
                    String path = TestDevices.getCapturesDir(getApplicationContext()) + "/" + timeStamp + ".jpg";
                    // try-with-resources closes the stream even when compress fails; the toast
                    // appears once compress returns, whatever it returns.
                    try (FileOutputStream fos = new FileOutputStream(path)) {
                        int quality = 100;
                        bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                        int toastLength = Toast.LENGTH_LONG;
                        Toast.makeText(MainActivity.this, "Image saved!", toastLength).show();
                    }
                } catch (FileNotFoundException e) {
                    Logger.logError("MainActivity", "soundmeter", e);
                }
            } catch (Exception e) {
                Logger.logError("MainActivity", "soundmeter", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("MainActivity", "soundmeter", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The status-bar setting is stored as a string and parsed into the notification type.
        int type = Integer.parseInt(preferences.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));

        NotificationHelper.createChannel(getApplicationContext());
        try {
            NotificationHelper.sendNotification(getApplicationContext(), type);
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }

        mainLayout = findViewById(R.id.mainLayout);
        captureView = findViewById(R.id.captureView);
        levelLabels = getResources().getStringArray(R.array.SOUND_LEVELS_LABELS_SHORT);
        levelDescriptions = getResources().getStringArray(R.array.SOUND_LEVELS_DESCRIPTION);

        // The permission request is asynchronous, so the location lookup below runs without
        // waiting for the user's answer; a failure there is logged.
        requestAppPermissions();

        dateText = findViewById(R.id.date);
        locationText = findViewById(R.id.location);
        Calendar calendar = Calendar.getInstance();
        // Full date style in the default locale, using the calendar's time zone.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        dateFormat.setTimeZone(calendar.getTimeZone());

        String date = dateFormat.format(calendar.getTime());
        dateText.setText(date);

        typeface = Typeface.DEFAULT;

        minView = findViewById(R.id.minValue);
        avgView = findViewById(R.id.baseValue);
        maxView = findViewById(R.id.maxValue);
        currentView = findViewById(R.id.dbValue);
        statusText = findViewById(R.id.statusLevel);

        this.clickAnimation = new AlphaAnimation(1, 0.3F);
        refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        captureButton = findViewById(R.id.captureButton);
        captureButton.setOnClickListener(this);
        repositoryButton = findViewById(R.id.btn_repository);
        repositoryButton.setOnClickListener(view -> openRepository(view));

        soundInfoButton = findViewById(R.id.btn_sound_info);
        soundInfoButton.setOnClickListener(view -> openSoundInfo(view));

        programInfoButton = findViewById(R.id.btn_program_info);
        programInfoButton.setOnClickListener(view -> openProgramInfo(view));

        settingsButton = findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(view -> openSettings(view));

        levelBar = findViewById(R.id.levelbar);

        // Created once per activity; onResume starts it, and onPause and onDestroy release it.
        this.recorder = new AudioRecorder();
        try {
            GpsTracker gpsTracker = new GpsTracker(MainActivity.this);
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            String address = getAddress(latitude, longitude);
            locationText.setText(address);
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }

        //Sensitivity Start
        resetButton = findViewById(R.id.reset_button);
        sensitivitySlider = findViewById(R.id.sensitivity_slider);
        sensitivityValueText = findViewById(R.id.sensitivity_value);
        resetButton.setOnClickListener(view -> resetSensitivity(view));

        sensitivityLeftText = findViewById(R.id.sensitivity_slider_value_left);
        sensitivityLeftText.setOnClickListener(view -> decreaseSensitivity(view));
        sensitivityRightText = findViewById(R.id.sensitivity_slider_value_right);
        sensitivityRightText.setOnClickListener(view -> increaseSensitivity(view));
        // The stored string drives both the slider position and the label text, so both match the
        // value the loop reads.
        sensitivityText = preferences.getString("PREFERENCE_SENSITIVITY_VALUE", "0");

        sensitivitySlider.setValue(Float.parseFloat(sensitivityText));
        sensitivityValueText.setText(sensitivityText);
        // Touches on the slider are saved only when the touch ends; the left and right texts save
        // at once.
        sensitivitySlider.addOnSliderTouchListener(sliderTouchListener);
        //Sensitivity End

        consentManager = ConsentManager.getInstance(getApplicationContext());
        Logger.logDebug("MainActivity", "soundmeter", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.getGdprApplies(getApplicationContext()));
        Logger.logDebug("MainActivity", "soundmeter", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.logDebug("MainActivity", "soundmeter", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
        // Asks for consent information right away, but the banner is loaded only from onStart.
        consentManager.requestConsentInfo(this, error -> handleConsent(error));
    }

    @Override
    protected void onDestroy() {
        Logger.logDebug("MainActivity", "soundmeter", "onDestroy()");
        // Clearing running lets every listen loop exit after its current sleep, also when onPause
        // has already dropped the thread. The thread is not joined, so one final pass may run
        // after the recorder is released.
        this.running = false;
        this.listenThread = null;
        this.recorder.release();

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug("MainActivity", "soundmeter", "onPause()");
        try {
            // Setting listening false first stops new samples before the recorder is released.
            this.listening = false;
            this.recorder.release();
            this.listenThread = null;
            this.chartReady = false;
        } catch (Exception e) {
            Logger.logError("MainActivity", "soundmeter", e);
        }
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            List<String> denied = new ArrayList<>();
            // The permissions and grantResults arrays are read in parallel, index by index.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (!denied.isEmpty()) {
                Toast.makeText(this, getString(R.string.requested_permissions_denied) + "\n" + denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("MainActivity", "soundmeter", "onResume()");
        // Every resume starts a new listen thread. onPause clears listening and drops the thread
        // reference, so the thread of an earlier resume ends at its next pass.
        startRecord(FileUtils.createFile(this.getApplicationContext(), "temp_file.amr"));
        // Set after startRecord, which re-enables sampling that onPause stopped.
        this.listening = true;
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStart() {
        Logger.logDebug("MainActivity", "soundmeter", "onStart()");
        super.onStart();

        MobileAds.initialize(getApplicationContext(), initializationStatus -> {
        });

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(TestDevices.testDeviceIds)
                        .build());

        adContainer = findViewById(R.id.ad_container);
        // Posting defers the check until after layout, so getAdSize sees the real container width.
        adContainer.post(this::checkConsentAndLoad);

    }

    /**
     * Reverse-geocodes the coordinates and returns the first address line followed by a newline.
     * Network errors, invalid coordinates and empty results each show a toast and return that same
     * message, so the caller always gets text.
     */
    public String getAddress(double lat, double lng) {
        String nowAddress = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List address;

        try {
            // Asks for up to 7 matches but only the first is used.
            address = geocoder.getFromLocation(lat, lng, 7);

        } catch (IOException ioException) {
            //네트워크 문제
            Toast.makeText(this, getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_SERVERS_ERROR), Toast.LENGTH_LONG).show();
            return getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_SERVERS_ERROR);
        } catch (IllegalArgumentException illegalArgumentException) {
            Toast.makeText(this, getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_INVALID_GPS_ERROR), Toast.LENGTH_LONG).show();
            return getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_INVALID_GPS_ERROR);
        }
        if (address == null || address.isEmpty()) {
            Toast.makeText(this, getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_NO_ADDRESS_DETECTED), Toast.LENGTH_LONG).show();
            return getString(R.string.ACTIVITY_MAIN_LABEL_GEOCODER_NO_ADDRESS_DETECTED);
        } else {
            Address rAddress = (Address) address.get(0);
            nowAddress = rAddress.getAddressLine(0) + "\n";

        }
        return nowAddress;
    }

    /**
     * Saves the slider value, truncated to an int, when the touch ends, e.g. 3.7 becomes "3", and
     * shows it in the label. The listen loop uses it on its next pass.
     */
    final Slider.OnSliderTouchListener sliderTouchListener =
            new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                    Logger.logDebug("MainActivity", "soundmeter", "OnSliderTouchListener onStartTrackingTouch() - slider.getValue():" + slider.getValue());
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    Logger.logDebug("MainActivity", "soundmeter", "OnSliderTouchListener onStopTrackingTouch() - slider.getValue():" + slider.getValue());
                    try {
                        String sliderTextValue = "" + (int) slider.getValue();
                        sensitivityValueText.setText(sliderTextValue);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("PREFERENCE_SENSITIVITY_VALUE", sliderTextValue);
                        editor.apply();
                    } catch (Exception e) {
                        Logger.logError("MainActivity", "soundmeter", e);
                    }
                }
            };
}
