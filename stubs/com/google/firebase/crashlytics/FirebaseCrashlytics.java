// Stand-in for Firebase Crashlytics, written from the app's calls: recorded exceptions go to the
// log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Only logged here, not sent to Firebase as Crashlytics does.
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}
