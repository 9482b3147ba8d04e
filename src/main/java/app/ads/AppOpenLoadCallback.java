package app.ads;

import android.util.Log;

import app.base.BaseTask;
import app.mobileads.AdLoadError;
import app.runtime.Checks;

import com.google.android.gms.internal.ads.P5_2;

import java.util.Date;

/**
 * Records the loaded app-open ad and its load time, which the manager uses to expire it after four
 * hours.
 */
public final class AppOpenLoadCallback extends BaseTask {
    public final AppOpenAdManager manager;

    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override // app.base.BaseTask
    public final void onAdFailedToLoad(AdLoadError error) {
        // Clearing the flag lets the next loadAd call try again.
        this.manager.isLoading = false;
        Log.d("WSSAppOpenAds", "onAdFailedToLoad: " + ((String) error.message));
    }

    @Override // app.base.BaseTask
    public final void onAdLoaded(Object object) {
        P5_2 ad = (P5_2) object;
        Checks.checkParameterNotNull(ad, "ad");
        AppOpenAdManager appOpenAdManager = this.manager;
        appOpenAdManager.appOpenAd = ad;
        appOpenAdManager.isLoading = false;
        appOpenAdManager.loadTime = new Date().getTime();
        Log.d("WSSAppOpenAds", "onAdLoaded.");
    }
}
