/*
 * Relays typeface results to a wrapped callback. On success it first applies the delivered
 * typeface to the kept TextPaint through TextAppearance.applyToPaint, so the paint is already
 * updated when the wrapped callback runs. Failure codes pass through untouched.
 */
package app.textappearance;

import N2.B4_2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintFontCallback extends B4_2 {
    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final B4_2 callback;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, B4_2 typefaceCallback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = typefaceCallback;
    }

    @Override
    public final void a(int i) {
        this.callback.a(i);
    }

    @Override
    public final void b(Typeface typeface, boolean z) {
        this.textAppearance.applyToPaint(this.context, this.paint, typeface);
        this.callback.b(typeface, z);
    }
}
