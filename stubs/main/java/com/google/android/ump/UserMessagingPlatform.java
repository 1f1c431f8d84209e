// Stand-in for the consent SDK's entry point: consent is never required here, so no form is shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation information;

    private UserMessagingPlatform() { }

    /** One ConsentInformation per process, so every caller sees the same consent state. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shows nothing; the SDK displays the privacy options form first.
        listener.onConsentFormDismissed(null);
    }
}
