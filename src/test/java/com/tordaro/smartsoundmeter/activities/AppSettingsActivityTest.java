/*
 * Checks the settings screen under Robolectric: the status-bar preference posting and cancelling
 * the ongoing notification, the banner waiting for consent before loading, and the options menu.
 * start() builds the activity and idles the main looper so posted work such as the fragment and
 * consent callbacks has run before any assertion.
 */
package com.tordaro.smartsoundmeter.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.tordaro.smartsoundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import app.soundmeter.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    private AppSettingsActivity start() {
        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void statusBarSettingPostsThenCancelsNotification() {
        AppSettingsActivity a = start();
        // AppSettingsActivity puts SettingsFragment at android.R.id.content, so the fragment is
        // looked up there.
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference p = f.findPreference("PREFERENCE_STATUSBAR_INTEGRATION");
        ShadowNotificationManager nm = shadowOf(a.getSystemService(NotificationManager.class));
        // Setting the value directly fires the preference's change handling: "1" must post ongoing
        // notification 1 and "0" must remove it.
        p.setValue("1");
        Notification n = nm.getNotification(1);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        p.setValue("0");
        assertNull(nm.getNotification(1));
    }

    private static boolean bannerLoading(AppSettingsActivity a) {
        // The ad view is the container's first child; isLoading shows whether an ad request was
        // made.
        return ((AdView) ((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0)).isLoading();
    }

    @Test
    public void bannerRequestsAnAdOnlyOnceConsentAllowsAds() throws Exception {
        // Consent as at a fresh start, before any consent information update.
        Field updated = ConsentInformation.class.getDeclaredField("updated");
        updated.setAccessible(true);
        updated.set(UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()), false);
        assertFalse(bannerLoading(start()));
        // Built but not set up; it only serves as the activity the consent request needs.
        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class).get();
        // As the main screen does on create.
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).requestConsentInfo(a, form -> { });
        // After the consent request, a fresh settings screen must start loading its banner.
        assertTrue(bannerLoading(start()));
    }

    @Test
    public void menuSharesAndHasNoPrivacyItemWhenNotRequired() {
        AppSettingsActivity a = start();
        Menu menu = shadowOf(a).getOptionsMenu();
        assertEquals(a.getString(R.string.menu_share), menu.findItem(1008).getTitle().toString());
        // Item 1008 must be the share entry, and 1119 must be absent when no privacy form is
        // required.
        assertNull(menu.findItem(1119));
        assertTrue(menu.performIdentifierAction(1008, 0));
        // Share goes out through a chooser rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
