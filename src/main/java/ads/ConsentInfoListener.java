/*
 * Runs once the consent information update succeeds and asks the User Messaging Platform to load
 * the form and show it over the stored activity if consent is required. ErrorLogger.logError is
 * the dismissal listener, so it receives the form error, or null when the form closes without one.
 */
package ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.ads.ErrorLogger;

/**
 * Consent information is up to date: shows the consent form if one is required, and logs its
 * error.
 */
public final class ConsentInfoListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Activity activity;
    public final int kind;

    public ConsentInfoListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, ErrorLogger::logError);
    }
}
