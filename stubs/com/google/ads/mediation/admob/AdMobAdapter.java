// Stand-in for the Google Mobile Ads SDK (AdMob), written from the app's calls: ads "load" and
// show nothing; a banner is a plain empty view; errors are logged.
package com.google.ads.mediation.admob;

/** Names the AdMob network when network extras are added to a request. */
public final class AdMobAdapter {
}
