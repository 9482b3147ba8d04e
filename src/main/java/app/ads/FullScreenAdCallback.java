/*
 * Full-screen callback attached to each loaded interstitial. It logs failures to show, with the
 * error's string form, and does nothing when the ad is shown or dismissed.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenAdCallback extends FullScreenContentCallback {
    @Override // FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
    }

    @Override // FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.w("WSSAdMobHandler", "Ad failed to show fullscreen content " + adError);
    }

    @Override // FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
    }
}
