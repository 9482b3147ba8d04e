/*
 * Reacts to the full-screen lifecycle of an app-open ad shown over the given activity. On
 * dismissal and on a failed show it drops the held ad, clears the showing flag and asks the
 * manager to load a replacement. Only dismissal tells the listener that the show is complete.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import app.helpers.OnShowAdCompleteListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AppOpenShowCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final OnShowAdCompleteListener onShowAdCompleteListener;
    public final Activity activity;

    public AppOpenShowCallback(AppOpenAdManager manager, OnShowAdCompleteListener onShowAdCompleteListener, Activity activity) {
        this.manager = manager;
        this.onShowAdCompleteListener = onShowAdCompleteListener;
        this.activity = activity;
    }

    @Override // FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
        AppOpenAdManager appOpenAdManager = this.manager;
        // Nulling the ad first means loadAd's check finds no ad, so the reload in the last step
        // runs instead of being skipped by the age test. It is still skipped if a load is already
        // in progress.
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowing = false;
        Log.d("WSSAppOpenAds", "onAdDismissedFullScreenContent.");
        this.onShowAdCompleteListener.onShowAdComplete();
        // The reload uses the activity as its context, after the listener has run.
        appOpenAdManager.loadAd(activity);
    }

    @Override // FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        AppOpenAdManager appOpenAdManager = this.manager;
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowing = false;
        Log.d("WSSAppOpenAds", "onAdFailedToShowFullScreenContent: " + error.getMessage());
        appOpenAdManager.loadAd(activity);
    }

    @Override // FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
        Log.d("WSSAppOpenAds", "onAdShowedFullScreenContent.");
    }
}
