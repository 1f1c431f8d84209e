/*
 * Checks the program info screen under Robolectric: the version text, the web, mail and privacy
 * links, the store button with and without an app to take it, the screen-view hit, banner, share
 * menu and up navigation. tap clicks a view and returns the next intent the activity started.
 */
package com.tordaro.smartsoundmeter.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tordaro.smartsoundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProgramInfoActivityTest {

    private Intent tap(ProgramInfoActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndLinksSendTheirIntents() {
        ProgramInfoActivity a = Robolectric.buildActivity(ProgramInfoActivity.class).setup().get();
        // The screen must show version "1.0" in text03.
        assertEquals("1.0", ((TextView) a.findViewById(R.id.text03)).getText().toString());
        assertEquals(a.getString(R.string.info_value_web), tap(a, R.id.text05).getDataString());
        Intent mail = tap(a, R.id.text07);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{a.getString(R.string.info_value_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body must carry the device details in parentheses: manufacturer, model,
        // language en and SDK level.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(" + Build.MANUFACTURER + ", " + Build.MODEL + ", en, SDK " + Build.VERSION.SDK_INT + ")"));
        assertEquals(a.getString(R.string.info_value_privacy_link), tap(a, R.id.TextPrivacyPolicy).getDataString());
        Intent store = tap(a, R.id.buttonUpdate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tordaro.smartsoundmeter", store.getDataString());
        // With no store app to take the link, the screen stays open.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.buttonUpdate).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void recommendSharesUpFinishesWithBannerAndScreenView() {
        ProgramInfoActivity a = Robolectric.buildActivity(ProgramInfoActivity.class).setup().get();
        // Idling runs the posted work that sends the hit and adds the banner.
        shadowOf(Looper.getMainLooper()).idle();
        // The first hit sent must be a screenview naming this screen.
        Map<String, String> hit = a.tracker.getSentHits().get(0);
        assertEquals("screenview", hit.get("&t"));
        assertEquals("soundmeter#ProgramInfo", hit.get("&cd"));
        assertTrue(((ViewGroup) a.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertTrue(shadowOf(a).getOptionsMenu().performIdentifierAction(1008, 0));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // The home button acts as up and finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
