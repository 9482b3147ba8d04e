/*
 * Receives the result of the request started by AppOpenAdManager.loadAd and writes it straight
 * into that manager's public fields.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenLoadCallback extends AdLoadCallback<AppOpenAd> {
    public final AppOpenAdManager manager;

    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError error) {
        // Clearing the flag lets the next loadAd call retry. The ad held before and its load time
        // stay as they were.
        this.manager.isLoading = false;
        Log.d("WSSAppOpenAds", "onAdFailedToLoad: " + error.getMessage());
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(AppOpenAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        AppOpenAdManager appOpenAdManager = this.manager;
        appOpenAdManager.appOpenAd = ad;
        appOpenAdManager.isLoading = false;
        // This timestamp is what loadAd's four-hour age check measures against.
        appOpenAdManager.loadTime = new Date().getTime();
        Log.d("WSSAppOpenAds", "onAdLoaded.");
    }
}
