/*
 * Implements the UMP consent-update failure callback by passing the FormError unchanged to
 * ErrorLogger.logError; nothing else happens on failure.
 */
package consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.ads.ErrorLogger;

/**
 * Consent information could not be updated: the error is logged.
 */
public final class ConsentErrorListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        ErrorLogger.logError(formError);
    }
}
