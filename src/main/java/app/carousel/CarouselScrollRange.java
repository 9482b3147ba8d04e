/*
 * Answers five int queries from a CarouselLayoutManager, each one switching on kind: kind 0 takes
 * one formula and every other kind takes the default branch. The layout manager is read on every
 * call, so results follow its current state and not values captured at construction.
 */
package app.carousel;

import com.google.android.gms.internal.ads.m1_2;
import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Bounds of the parent {@link CarouselLayoutManager} for the orientation selected by {@code kind}.
 */
public final class CarouselScrollRange extends m1_2 {
    public final int kind;
    public final CarouselLayoutManager layoutManager;

    public CarouselScrollRange(CarouselLayoutManager layoutManager, int kind) {
        // Passes 0 as the first superclass argument when kind is 1, and 1 for any other kind,
        // including 0.
        super((kind == 1) ? 0 : 1, 2);

        this.kind = kind;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int a() {
        switch (kind) {
            case 0:
                return layoutManager.o;
            default:
                final CarouselLayoutManager layoutManager = this.layoutManager;
                // For any non-zero kind this returns o minus D(); for example, o = 1000 and D() =
                // 40 give 960.
                return layoutManager.o - layoutManager.D();
        }
    }

    @Override
    public final int b() {
        switch (kind) {
            case 0:
                return layoutManager.E();
            default:
                return 0;
        }
    }

    @Override
    public final int c() {
        switch (kind) {
            case 0: {
                final CarouselLayoutManager layoutManager = this.layoutManager;
                // Kind 0 subtracts F() from n, just as the default branch of a() subtracts D()
                // from o.
                return layoutManager.n - layoutManager.F();
            }
            default:
                return layoutManager.n;
        }
    }

    @Override
    public final int d() {
        switch (kind) {
            case 0:
                return 0;
            default:
                final CarouselLayoutManager layoutManager = this.layoutManager;
                // Returns n only when D0() is true, otherwise 0.
                return layoutManager.D0() ? layoutManager.n : 0;
        }
    }

    @Override
    public final int e() {
        switch (kind) {
            case 0:
                return 0;
            default:
                return layoutManager.G();
        }
    }
}
