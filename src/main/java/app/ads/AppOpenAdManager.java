package app.ads;

import android.content.Context;

import app.adclient.FlagRegistry;
import app.adutil.AdExecutors;
import app.loading.LoadRunnable;
import app.mobileads.AdLoadRequest;
import app.preconditions.ThreadChecks;
import app.requests.CallbackFactory;
import app.runtime.Checks;

import com.google.android.gms.internal.ads.P5_2;
import com.google.android.gms.internal.ads.P7;
import com.google.android.gms.internal.ads.Y5_2;
import com.google.android.gms.internal.ads.p7;
import com.torletec.holding.wgskit.wss.WSSApplication;

import java.util.Date;

/**
 * Keeps at most one app-open ad. A new one is fetched only when no load is running and the current
 * ad is missing or expired.
 */
public final class AppOpenAdManager {
    public P5_2 appOpenAd;
    public boolean isLoading;
    public boolean isShowing;
    public long loadTime;
    public final WSSApplication application;

    public AppOpenAdManager(WSSApplication application) {
        this.application = application;
    }

    public final void loadAd(Context context) {
        Checks.checkParameterNotNull(context, "context");
        // A loaded ad is reused for up to four hours
        if (!this.isLoading && (this.appOpenAd == null || new Date().getTime() - this.loadTime >= 14400000)) {
            // Set before the request so repeated calls cannot start a second load. The load
            // callbacks clear it.
            this.isLoading = true;
            CallbackFactory callbackFactory = new CallbackFactory(13);
            AdLoadRequest build = new AdLoadRequest(callbackFactory);
            AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
            // Must run on the main thread. This is checked before any load starts.
            ThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
            p7.a(context);
            // With both flags on, the load goes to a background executor and returns early.
            // Otherwise it starts here.
            if (((Boolean) P7.d.q()).booleanValue()) {
                if (((Boolean) FlagRegistry.instance.values.get(p7.ia)).booleanValue()) {
                    AdExecutors.background.execute(new LoadRunnable(context, build, loadCallback, 17));
                    return;
                }
            }
            new Y5_2(context, "YOUR_APP_OPEN_AD_UNIT_ID", build.params, 3, loadCallback).a();
        }
    }
}
