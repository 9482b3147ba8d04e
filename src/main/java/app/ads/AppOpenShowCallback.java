package app.ads;

import android.app.Activity;
import android.util.Log;

import app.adsupport.AdShowError;
import app.helpers.AdHelper;
import app.mobileads.ComponentBase;

/**
 * After an app-open ad closes or fails to show, drops it and starts loading the next one.
 */
public final class AppOpenShowCallback extends ComponentBase {
    public final AppOpenAdManager manager;
    public final AdHelper helper;
    public final Activity activity;

    public AppOpenShowCallback(AppOpenAdManager manager, AdHelper helper, Activity activity) {
        this.manager = manager;
        this.helper = helper;
        this.activity = activity;
    }

    @Override // app.mobileads.ComponentBase
    public final void onAdDismissedFullScreenContent() {
        AppOpenAdManager appOpenAdManager = this.manager;
        // Cleared before loadAd, so loadAd finds no ad and requests a new one.
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowing = false;
        Log.d("WSSAppOpenAds", "onAdDismissedFullScreenContent.");
        this.helper.getClass();
        appOpenAdManager.loadAd(activity);
    }

    @Override // app.mobileads.ComponentBase
    public final void onAdFailedToShowFullScreenContent(AdShowError error) {
        AppOpenAdManager appOpenAdManager = this.manager;
        // Same reset as on dismiss. Without it, isShowing would stay true.
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowing = false;
        Log.d("WSSAppOpenAds", "onAdFailedToShowFullScreenContent: " + ((String) error.message));
        appOpenAdManager.loadAd(activity);
    }

    @Override // app.mobileads.ComponentBase
    public final void onAdShowedFullScreenContent() {
        Log.d("WSSAppOpenAds", "onAdShowedFullScreenContent.");
    }
}
