/*
 * Robolectric tests of SoundInfoActivity. The first test checks that the screen's first text shows
 * the sound_info string, that menu item 1008 starts a share chooser, and that home finishes the
 * activity. The second test requests consent information through ConsentManager before the
 * activity is set up. It then expects an AdView to be the first child of the ad container once the
 * main looper has idled. With the consent SDK stubs in this program, a consent update succeeds at
 * once and ads may then be requested.
 */
package com.tordaro.smartsoundmeter.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tordaro.smartsoundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.soundmeter.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class SoundInfoActivityTest {

    @Test
    public void showsInfoSharesAndUpFinishes() {
        SoundInfoActivity a = Robolectric.buildActivity(SoundInfoActivity.class).setup().get();
        ViewGroup organize = a.findViewById(R.id.organize);
        assertEquals(a.getString(R.string.sound_info), ((TextView) organize.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(a).getOptionsMenu().performIdentifierAction(1008, 0));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerLoadsOnceConsentAllowsAds() {
        // The controller creates the activity object without running its lifecycle, so c.get() can
        // be passed to the consent request before onCreate runs. The form callback is left empty
        // because the test does not use it.
        ActivityController<SoundInfoActivity> c = Robolectric.buildActivity(SoundInfoActivity.class);
        // As the main screen does on create.
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).requestConsentInfo(c.get(), form -> { });
        SoundInfoActivity a = c.setup().get();
        // Idling runs any ad setup the activity posted to the main looper before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ads = a.findViewById(R.id.ad_container);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }
}
