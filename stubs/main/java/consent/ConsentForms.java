// Stand-in for the consent SDK's entry point: consent is never required here, so no form is shown.
package consent;

import android.app.Activity;
import android.content.Context;

public final class ConsentForms {
    /** Told when a form is done; formError is null when there was no error. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentForm formError);
    }

    private static ConsentInformation information;

    private ConsentForms() { }

    /** One ConsentInformation per process, so every caller sees the same consent state. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
