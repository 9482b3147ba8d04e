// Stand-in for the Google Mobile Ads SDK (AdMob), written from the app's calls: ads "load" and
// show nothing; a banner is a plain empty view; errors are logged.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
