package app.ads;

import android.widget.FrameLayout;

import app.mobileads.BannerAdView;

/**
 * Holds a banner container, its ad view and the layout listener that sizes and loads it.
 */
public final class BannerBundle {
    public final FrameLayout layout;
    public final BannerAdView adView;
    public final BannerSizeListener layoutListener;

    public BannerBundle(FrameLayout layout, BannerAdView adView, BannerSizeListener layoutListener) {
        this.layout = layout;
        this.adView = adView;
        this.layoutListener = layoutListener;
    }
}
