/*
 * Logs a consent form error as code and message at warning level. A null error logs null for both
 * parts instead of throwing.
 */
package app.ads;

import android.util.Log;

import com.google.android.ump.FormError;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.util.Arrays;

public final class ErrorLogger {
    public static void logError(FormError error) {
        WSSMainActivity activity = WSSMainActivity.instance;
        String message = String.format("%s: %s", Arrays.copyOf(new Object[]{error != null ? Integer.valueOf(error.getErrorCode()) : null, error != null ? error.getMessage() : null}, 2));
        Log.w("WSSMainActivity", message);
    }
}
