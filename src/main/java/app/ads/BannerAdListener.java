/*
 * Banner listener that logs only load failures, with the error's string form, under the same tag
 * the interstitial callbacks use. Every other banner event is ignored.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {
    @Override // AdListener
    public final void onAdClosed() {
    }

    @Override // AdListener
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.w("WSSAdMobHandler", "Banner onAdFailedToLoad " + error);
    }

    @Override // AdListener
    public final void onAdImpression() {
    }

    @Override // AdListener
    public final void onAdLoaded() {
    }

    @Override // AdListener
    public final void onAdOpened() {
    }

    @Override // AdListener
    public final void onAdClicked() {
    }
}
