/*
 * Receives the outcome of an interstitial load for AdMobHandler and updates its fields. Both
 * outcomes clear the loading flag. Success stores the ad with the handler's shared full-screen
 * callback attached. Failure clears the stored ad.
 */
package app.ads;

import android.util.Log;

import admob.AdMobHandler;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialLoadCallback extends AdLoadCallback<InterstitialAd> {
    public final AdMobHandler interstitialHolder;

    public InterstitialLoadCallback(AdMobHandler interstitialHolder) {
        this.interstitialHolder = interstitialHolder;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.w("WSSAdMobHandler", "Interstitial load failure: " + error);
        AdMobHandler interstitialHolder = this.interstitialHolder;
        // Because failure nulls the field, a failed reload also discards any interstitial loaded
        // earlier.
        interstitialHolder.interstitialAd = null;
        interstitialHolder.isLoadingInterstitial = false;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        AdMobHandler interstitialHolder = this.interstitialHolder;
        interstitialHolder.interstitialAd = interstitialAd;
        FullScreenAdCallback callback = interstitialHolder.fullScreenCallback;
        // Every interstitial shares the one FullScreenAdCallback held by the handler.
        interstitialAd.setFullScreenContentCallback(callback);
        interstitialHolder.isLoadingInterstitial = false;
    }
}
