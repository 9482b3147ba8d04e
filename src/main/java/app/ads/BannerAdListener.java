package app.ads;

import android.util.Log;

import app.mobileads.AdEventListener;
import app.mobileads.AdLoadError;

/**
 * Handles banner ad events. Only load failures are logged; every other event is ignored.
 */
public final class BannerAdListener extends AdEventListener {
    @Override // app.mobileads.AdEventListener
    public final void onAdClosed() {
    }

    @Override // app.mobileads.AdEventListener
    public final void onAdFailedToLoad(AdLoadError error) {
        // Shares the handler's log tag so banner messages appear with its other output.
        Log.w("WSSAdMobHandler", "Banner onAdFailedToLoad " + error);
    }

    @Override // app.mobileads.AdEventListener
    public final void onAdImpression() {
    }

    @Override // app.mobileads.AdEventListener
    public final void onAdLoaded() {
    }

    @Override // app.mobileads.AdEventListener
    public final void onAdOpened() {
    }

    @Override // app.mobileads.AdEventListener
    public final void onAdClicked() {
    }
}
