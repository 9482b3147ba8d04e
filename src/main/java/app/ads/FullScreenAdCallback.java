package app.ads;

import android.util.Log;

import app.adsupport.AdShowError;
import app.mobileads.ComponentBase;

/**
 * Full-screen ad callback that only logs show failures under the handler's tag. Dismiss and show
 * events do nothing.
 */
public final class FullScreenAdCallback extends ComponentBase {
    @Override // app.mobileads.ComponentBase
    public final void onAdDismissedFullScreenContent() {
    }

    @Override // app.mobileads.ComponentBase
    public final void onAdFailedToShowFullScreenContent(AdShowError adError) {
        Log.w("WSSAdMobHandler", "Ad failed to show fullscreen content " + adError);
    }

    @Override // app.mobileads.ComponentBase
    public final void onAdShowedFullScreenContent() {
    }
}
