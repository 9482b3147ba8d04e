/*
 * Owns the main activity's ads: one banner placed in a FrameLayout and one interstitial at a time.
 * Building a handler publishes it in the static instance field and starts an interstitial load at
 * once, and loadAd's flag keeps loads from overlapping. showBannerAds and removeBannerAds work as
 * a pair through the banner field, which records what removal must undo.
 */
package admob;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import app.ads.BannerAdListener;
import app.ads.BannerBundle;
import app.ads.BannerSizeListener;
import app.ads.FullScreenAdCallback;
import app.ads.InterstitialLoadCallback;
import kotlin.jvm.internal.Ref;

/**
 * The activity's ads: the banner in its container and the interstitial shown when a grid is opened.
 */
public final class AdMobHandler {
    /**
     * Each constructor call overwrites it, so it points at the most recently built handler.
     */
    public static AdMobHandler instance;
    /** When an interstitial was last shown (System.currentTimeMillis). */
    public static long lastShownTime;

    public final WSSMainActivity activity;
    public InterstitialAd interstitialAd;
    public boolean isLoadingInterstitial;
    public final FullScreenAdCallback fullScreenCallback = new FullScreenAdCallback();
    /** The banner on show, or null. */
    public BannerBundle banner;

    public AdMobHandler(WSSMainActivity activity) {
        this.activity = activity;
        instance = this;
        loadAd();
    }

    /** Loads the next interstitial, unless a load is running. */
    public void loadAd() {
        if (this.isLoadingInterstitial) {
            return;
        }
        // Set before the request is sent; while it stays true, further loadAd calls return without
        // starting a second load.
        this.isLoadingInterstitial = true;
        InterstitialAd.load(this.activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    /** Puts a banner into the container; it is sized and loaded on the next layout pass. */
    public void showBannerAds(FrameLayout container) {
        // One banner at a time: while one is on show, a call with any container, even a different
        // one, adds nothing.
        if (this.banner != null) {
            return;
        }
        AdView adView = new AdView(this.activity);
        adView.setAdListener(new BannerAdListener());
        container.addView(adView);
        BannerSizeListener layoutListener = new BannerSizeListener(new Ref.BooleanRef(), adView, this, container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        this.banner = new BannerBundle(container, adView, layoutListener);
    }

    /** Takes the banner out of its container. */
    public void removeBannerAds(FrameLayout container) {
        BannerBundle bundle = this.banner;
        if (bundle == null) {
            return;
        }
        // Cleared first, so a second removal call returns at once and showBannerAds can later add
        // a fresh banner.
        this.banner = null;
        // Works on the container recorded in the bundle, and the layout listener is taken off
        // before the view is removed and destroyed, so later layout passes no longer call it.
        bundle.layout.getViewTreeObserver().removeOnGlobalLayoutListener(bundle.layoutListener);
        bundle.layout.removeView(bundle.adView);
        bundle.adView.destroy();
    }
}
