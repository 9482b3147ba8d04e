/*
 * Formats a debug log line and writes it under a fixed tag, gated on the global AppFlags switch.
 */
package logging;

import android.content.Context;
import android.util.Log;

import core.AppFlags;

/**
 * Debug logging with a format string, written only while logging is enabled.
 */
public final class DebugLog {
    private static final String TAG = "WSS";

    private DebugLog() {
    }

    public static void log_d(Context context, String format, Object... args) {
        // Checking first means the message is never formatted while logging is off.
        if (AppFlags.loggingEnabled) {
            Log.d(TAG, String.format(format, args));
        }
    }
}
