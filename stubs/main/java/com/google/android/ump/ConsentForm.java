// Stand-in for the consent SDK's form: only its dismissal callback is used, as no form is ever shown.
package com.google.android.ump;

public interface ConsentForm {
    /** Told when a form is done; formError is null when there was no error. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
