// Stand-in for the Google Mobile Ads SDK (AdMob), written from the app's calls: ads "load" and
// show nothing; a banner is a plain empty view; errors are logged.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
