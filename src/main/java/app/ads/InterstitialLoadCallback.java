package app.ads;

import android.os.RemoteException;
import android.util.Log;

import app.adclient.FullScreenCallbackProxy;
import app.adclient.RemoteInterstitial;
import app.adsupport.AdMobHandler;
import app.adutil.AdLog;
import app.base.BaseTask;
import app.interstitial.InterstitialAdBase;
import app.mobileads.AdLoadError;
import app.runtime.Checks;

import com.google.android.gms.internal.ads.N9;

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
    public final void onAdFailedToLoad(AdLoadError error) {
        Log.w("WSSAdMobHandler", "Interstitial load failure: " + error);
        AdMobHandler interstitialHolder = this.interstitialHolder;
        // Drops any earlier ad, so the holder has no interstitial after a failed load.
        interstitialHolder.interstitialAd = null;
        interstitialHolder.isLoadingInterstitial = false;
    }

    @Override // app.base.BaseTask
    public final void onAdLoaded(Object interstitialAd) {
        InterstitialAdBase interstitialAd2 = (InterstitialAdBase) interstitialAd;
        Checks.checkParameterNotNull(interstitialAd2, "interstitialAd");
        AdMobHandler interstitialHolder = this.interstitialHolder;
        interstitialHolder.interstitialAd = interstitialAd2;
        // Attaches the holder's full-screen callback to the loaded ad, so show failures get
        // logged.
        FullScreenAdCallback callback = (FullScreenAdCallback) interstitialHolder.fullScreenCallback;
        N9 ad = (N9) interstitialAd2;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            RemoteInterstitial remote = ad.c;
            // With no remote interstitial, no callback is attached, but the ad stays stored.
            if (remote != null) {
                remote.setFullScreenCallback(new FullScreenCallbackProxy(callback));
            }
        } catch (RemoteException e) {
            AdLog.warn("#007 Could not call remote method.", e);
        }
        // Reached even after a caught RemoteException, so the next load is not blocked.
        interstitialHolder.isLoadingInterstitial = false;
    }
}
