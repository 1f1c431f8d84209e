/*
 * Wraps the User Messaging Platform consent state in one process-wide instance; the first
 * getInstance call fixes the Context used to obtain ConsentInformation, and later contexts are
 * ignored. requestConsentInfo refreshes the consent status and, when that succeeds, shows the form
 * if the SDK says one is needed. canRequestAds and isPrivacyOptionsRequired reflect the status as
 * of the last refresh.
 */
package app.soundmeter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsentInfo(Activity activity, ConsentCallback callback) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(1)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        // Both outcomes end in the same callback: the success path passes it as the form-dismissed
        // listener, and the failure path passes the update error to it directly.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback::onConsentReady),
                callback::onConsentReady);
    }

    /**
     * Reads the IABTCF_gdprApplies integer from the app's default preferences file. Only the value
     * 1 yields true; a missing key or any exception yields false.
     */
    public Boolean getGdprApplies(Context context) {
        boolean gdprApplies = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            int gdprAppliesInt = preferences.getInt("IABTCF_gdprApplies", 0);
            gdprApplies = gdprAppliesInt == 1;
        } catch (Exception ex) { }
        return gdprApplies;
    }

    public interface ConsentCallback {
        void onConsentReady(FormError formError);
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
