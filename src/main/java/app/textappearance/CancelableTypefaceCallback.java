/*
 * Passes typeface outcomes on to the holder's cache unless cancelled is set. On a failure code it
 * offers the typeface given at construction, and on success it offers the delivered one. It calls
 * h(false) only when j accepts that typeface.
 */
package app.textappearance;

import N2.B4_2;

import android.graphics.Typeface;

import app.wordsearch.TypefaceHolder;

import l3.b_2;

public final class CancelableTypefaceCallback extends B4_2 {
    /**
     * Set from outside; once true, both callbacks return without touching the cache.
     */
    public boolean cancelled;
    public final Typeface typeface;
    public final TypefaceHolder holder;

    public CancelableTypefaceCallback(TypefaceHolder colorsStateList, Typeface typeface) {
        this.typeface = typeface;
        this.holder = colorsStateList;
    }

    @Override
    public final void a(int r) {
        if (!this.cancelled) {
            b_2 cache = (b_2) this.holder.cache;
            if (cache.j(this.typeface)) {
                cache.h(false);
            }
        }
    }

    @Override
    public final void b(Typeface typeface, boolean z) {
        if (!this.cancelled) {
            b_2 cache = (b_2) this.holder.cache;
            if (cache.j(typeface)) {
                cache.h(false);
            }
        }
    }
}
