/*
 * Holds the state of one app-open ad: the loaded ad, whether a load or show is under way, and when
 * the ad arrived. loadAd starts a request only when none is running and there is no ad or the held
 * one has reached four hours. AppOpenLoadCallback writes the result back into these fields.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.torletec.holding.wgskit.wss.WSSApplication;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenAdManager {
    public AppOpenAd appOpenAd;
    public boolean isLoading;
    public boolean isShowing;
    public long loadTime;
    public final WSSApplication application;

    public AppOpenAdManager(WSSApplication application) {
        this.application = application;
    }

    public final void loadAd(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A loaded ad is reused for up to four hours
        if (!this.isLoading && (this.appOpenAd == null || new Date().getTime() - this.loadTime >= 14400000)) {
            // Set before the request, so calls made during the load return early. The load
            // callback clears it on both success and failure.
            this.isLoading = true;
            AdRequest build = new AdRequest.Builder().build();
            AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
            AppOpenAd.load(context, "YOUR_APP_OPEN_AD_UNIT_ID", build, loadCallback);
        }
    }
}
