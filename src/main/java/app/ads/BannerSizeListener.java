/*
 * Loads a banner once its container has been laid out, sizing it to the container's width. The
 * shared loadedFlag lets only the first layout pass do the work, although global layout callbacks
 * keep firing. Width comes from the container, or from the window when the container still
 * measures zero. It is converted from pixels to dp and turned into an anchored adaptive size. The
 * request carries AdMob extras for a collapsible banner.
 */
package app.ads;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import admob.AdMobHandler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BannerSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Ref.BooleanRef loadedFlag;
    public final AdView adView;
    public final AdMobHandler host;
    public final FrameLayout container;

    public BannerSizeListener(Ref.BooleanRef loadedFlag, AdView adView, AdMobHandler host, FrameLayout container) {
        this.loadedFlag = loadedFlag;
        this.adView = adView;
        this.host = host;
        this.container = container;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (!this.loadedFlag.element) {
            // Set before any work, so every later layout pass returns at once and the banner is
            // requested only once.
            this.loadedFlag.element = true;
            BaseAdView adView = this.adView;
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdMobHandler host = this.host;
            float containerWidth = this.container.getWidth();
            WSSMainActivity activity = host.activity;
            // Zero means the container has not been measured yet. API 30 and later read the
            // current window bounds; older releases read the default display's metrics. Both give
            // pixels.
            if (containerWidth == 0.0f) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                    Intrinsics.checkNotNullExpressionValue(windowMetrics, "getCurrentWindowMetrics(...)");
                    containerWidth = windowMetrics.getBounds().width();
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    containerWidth = displayMetrics.widthPixels;
                }
            }
            // Pixels divided by density give dp, truncated toward zero. For example, 1080 px at
            // density 2.75 gives 392 dp.
            int adWidth = (int) (containerWidth / activity.getResources().getDisplayMetrics().density);
            // The anchored adaptive size for this width: at least 50 dp high, at most 90 dp or 15% of
            // the screen height.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            adView.setAdSize(adSize);
            Bundle extras = new Bundle();
            // The collapsible key marks the request as a collapsible banner with the value top. A
            // fresh random request id is attached each time this runs.
            extras.putString("collapsible", "top");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adView.loadAd(requestBuilder.build());
        }
    }
}
