package app.ads;

import android.util.Log;

import admob.AdMobHandler;

import app.base.BaseTask;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores a loaded interstitial on the holder. The loading flag is cleared on both success and
 * failure.
 */
public final class InterstitialLoadCallback extends BaseTask {
    public final AdMobHandler interstitialHolder;

    public InterstitialLoadCallback(AdMobHandler interstitialHolder) {
        this.interstitialHolder = interstitialHolder;
    }

    @Override // app.base.BaseTask
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.w("WSSAdMobHandler", "Interstitial load failure: " + error);
        AdMobHandler interstitialHolder = this.interstitialHolder;
        // Drops any earlier ad, so the holder has no interstitial after a failed load.
        interstitialHolder.interstitialAd = null;
        interstitialHolder.isLoadingInterstitial = false;
    }

    @Override // app.base.BaseTask
    public final void onAdLoaded(Object interstitialAd) {
        InterstitialAd interstitialAd2 = (InterstitialAd) interstitialAd;
        Intrinsics.checkNotNullParameter(interstitialAd2, "interstitialAd");
        AdMobHandler interstitialHolder = this.interstitialHolder;
        interstitialHolder.interstitialAd = interstitialAd2;
        // Attaches the holder's full-screen callback to the loaded ad, so show failures get
        // logged.
        FullScreenAdCallback callback = interstitialHolder.fullScreenCallback;
        interstitialAd2.setFullScreenContentCallback(callback);
        interstitialHolder.isLoadingInterstitial = false;
    }
}
