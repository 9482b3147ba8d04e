/*
 * Groups a banner's container, its ad view and the layout listener that loads it, so the three
 * travel and are kept as one immutable value.
 */
package app.ads;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public final class BannerBundle {
    public final FrameLayout layout;
    public final AdView adView;
    public final BannerSizeListener layoutListener;

    public BannerBundle(FrameLayout layout, AdView adView, BannerSizeListener layoutListener) {
        this.layout = layout;
        this.adView = adView;
        this.layoutListener = layoutListener;
    }
}
