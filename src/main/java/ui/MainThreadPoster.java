/*
 * Wraps one Handler bound to the main looper; anything posted to it runs on the UI thread.
 */
package ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class MainThreadPoster {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
