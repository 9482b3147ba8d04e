/*
 * Reports a font load back into a TextAppearance. A failure code marks the font resolved and is
 * passed on unchanged. A loaded typeface is first re-created with the appearance's style, then
 * stored as its font and forwarded with false.
 */
package app.textappearance;

import N2.B4_2;

import android.graphics.Typeface;

import g0.b_2;

public final class FontLoadCallback extends b_2 {
    public final TextAppearance textAppearance;
    public final B4_2 callback;

    public FontLoadCallback(TextAppearance textAppearance, B4_2 callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void g(int i) {
        this.textAppearance.fontResolved = true;
        this.callback.a(i);
    }

    @Override
    public final void h(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.font = Typeface.create(typeface, textAppearance.style);
        textAppearance.fontResolved = true;
        this.callback.b(textAppearance.font, false);
    }
}
