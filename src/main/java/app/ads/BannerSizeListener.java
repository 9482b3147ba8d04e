package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import app.adlogging.ClientLogger;
import app.adsupport.AdMobHandler;
import app.adutil.ClientUtil;
import app.mobileads.AdLoadRequest;
import app.mobileads.BannerAdView;
import app.mobileads.BannerSize;
import app.mobileads.BaseBannerView;
import app.requests.CallbackFactory;
import app.runtime.Checks;
import app.runtime.GroupClassification;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.util.UUID;

/**
 * Runs on every global layout but sizes and loads the banner only once, guarded by loadedFlag.
 */
public final class BannerSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GroupClassification loadedFlag;
    public final BannerAdView adView;
    public final AdMobHandler host;
    public final FrameLayout container;

    public BannerSizeListener(GroupClassification loadedFlag, BannerAdView adView, AdMobHandler host, FrameLayout container) {
        this.loadedFlag = loadedFlag;
        this.adView = adView;
        this.host = host;
        this.container = container;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (!this.loadedFlag.value) {
            // Set before loading, so later layout passes return at once.
            this.loadedFlag.value = true;
            BaseBannerView adView = this.adView;
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdMobHandler host = this.host;
            host.getClass();
            float containerWidth = this.container.getWidth();
            WSSMainActivity activity = (WSSMainActivity) host.activity;
            Context context = activity;
            // A width of 0 means the container has no layout yet, so the full window width is used
            // instead.
            if (containerWidth == 0.0f) {
                // getCurrentWindowMetrics exists only from API 30. Older versions read the default
                // display.
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                    Checks.checkExpressionNotNull(windowMetrics, "getCurrentWindowMetrics(...)");
                    containerWidth = windowMetrics.getBounds().width();
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    containerWidth = displayMetrics.widthPixels;
                }
            }
            // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp.
            int adWidth = (int) (containerWidth / activity.getResources().getDisplayMetrics().density);
            BannerSize adSize = BannerSize.BANNER;
            ClientLogger cuiLogger = ClientUtil.LOGGER;
            // Screen height in dp, or -1 when it cannot be read
            int screenHeightDp = -1;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (dm != null && resources.getConfiguration() != null) {
                    screenHeightDp = Math.round(dm.heightPixels / dm.density);
                }
            }
            // A height of -1 means the screen height could not be read, so the size is marked
            // invalid.
            if (screenHeightDp == -1) {
                adSize = BannerSize.INVALID;
            } else {
                // Caps the height at 15% of screen height and at most 90 dp, e.g. an 800 dp screen
                // gives 120, capped to 90.
                int anchoredAdaptiveHeightInDp = Math.min(90, Math.round(0.15f * screenHeightDp));
                // Height follows the width band, then the cap, never below 50 dp. E.g. 392 dp:
                // 392/320*50 = 61 dp.
                int max = Math.max(Math.min(adWidth > 655 ? Math.round((adWidth / 728.0f) * 90) : adWidth > 632 ? 81 : adWidth > 526 ? Math.round((adWidth / 468.0f) * 60) : adWidth > 432 ? 68 : Math.round((adWidth / 320.0f) * 50), anchoredAdaptiveHeightInDp), 50);
                adSize = new BannerSize(adWidth, max);
            }
            adSize.adaptive = true;
            adView.setAdSize(adSize);
            Bundle extras = new Bundle();
            // Asks for a top collapsible banner, with a new random request id for each load.
            extras.putString("collapsible", "top");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            CallbackFactory callbackFactory = new CallbackFactory(13);
            callbackFactory.putExtras(extras);
            adView.loadAd(new AdLoadRequest(callbackFactory));
        }
    }
}
