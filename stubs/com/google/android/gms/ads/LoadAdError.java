// Stand-in for the Google Mobile Ads SDK (AdMob), written from the app's calls: ads "load" and
// show nothing; a banner is a plain empty view; errors are logged.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
