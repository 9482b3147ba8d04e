package app.ads;

import android.util.Log;

import app.errors.AppError;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.util.Arrays;

public final class ErrorLogger {
    public static void logError(AppError error) {
        WSSMainActivity activity = WSSMainActivity.instance;
        // Logs "code: message". A null error logs "null: null".
        String message = String.format("%s: %s", Arrays.copyOf(new Object[]{error != null ? Integer.valueOf(error.errorCode) : null, error != null ? error.message : null}, 2));
        Log.w("WSSMainActivity", message);
    }
}
