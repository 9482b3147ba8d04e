/*
 * Reads size, colors, style bits, typeface index, font resource, shadow and letter spacing from a
 * style once, then resolves a Typeface and applies it all to a TextPaint. getFont loads the font
 * synchronously, and fetchFont loads it asynchronously and reports through a B4_2 callback.
 * ensureTypeface builds a fallback from the family name or typeface index. All three write the
 * shared font field. Once fontResolved is true, later calls reuse that font.
 */
package app.textappearance;

import N2.A4_2;
import N2.B4_2;
import N2.C4_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.styleables.StyleableIds;

import g0.n_2;

/**
 * TextAppearance extracts text styling attributes from a "TextAppearance" style.
 */
public final class TextAppearance {
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public float textSize;
    public final int style;
    public final int typefaceIndex;
    public Typeface font;
    public final String fontFamily;
    public boolean fontResolved = false;
    public final int fontResId;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    public TextAppearance(Context context, int appearanceResId) {
        // Getter indices are positions in StyleableIds.focusAttrs, so reordering that array
        // changes which attribute each read returns.
        TypedArray tArray = context.obtainStyledAttributes(appearanceResId, StyleableIds.focusAttrs);
        this.textSize = tArray.getDimension(0, 0.0f);
        this.textColor = A4_2.a(context, tArray, 3);
        A4_2.a(context, tArray, 4);
        A4_2.a(context, tArray, 5);
        this.style = tArray.getInt(2, 0);
        this.typefaceIndex = tArray.getInt(1, 1);
        // Index 12 wins when present, otherwise 10. The one chosen index supplies both the
        // resource id and the family string.
        int i2 = tArray.hasValue(12) ? 12 : 10;
        this.fontResId = tArray.getResourceId(i2, 0);
        this.fontFamily = tArray.getString(i2);
        tArray.getBoolean(14, false);
        this.shadowColor = A4_2.a(context, tArray, 6);
        this.shadowDx = tArray.getFloat(7, 0.0f);
        this.shadowDy = tArray.getFloat(8, 0.0f);
        this.shadowRadius = tArray.getFloat(9, 0.0f);
        tArray.recycle();
        TypedArray tArray2 = context.obtainStyledAttributes(appearanceResId, StyleableIds.scaleAttrs);
        // Records whether spacing was set at all, so applyToPaint leaves the paint's spacing alone
        // when it was absent instead of forcing 0.
        this.hasLetterSpacing = tArray2.hasValue(0);
        this.letterSpacing = tArray2.getFloat(0, 0.0f);
        tArray2.recycle();
    }

    /**
     * Acts only while font is null. It tries fontFamily first, then typefaceIndex (1 sans serif, 2
     * serif, 3 monospace, else default), each with style applied. It does not set fontResolved.
     */
    public final void ensureTypeface() {
        if (this.font == null) {
            String str = this.fontFamily;
            if (str != null) {
                this.font = Typeface.create(str, this.style);
            }
        }
        if (this.font == null) {
            switch (this.typefaceIndex) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
                    break;
            }
            // Example: typefaceIndex 2 with style 1 yields the bold variant of SERIF.
            this.font = Typeface.create(this.font, this.style);
        }
    }

    /**
     * Once resolved, returns the stored font. Otherwise it attempts one synchronous load, falls
     * back through ensureTypeface, and marks the font resolved even after a failure, so a failed
     * load is not retried.
     */
    public final Typeface getFont(Context context) {
        if (this.fontResolved) {
            return this.font;
        }
        if (!context.isRestricted()) {
            try {
                Typeface t = n_2.a(context, this.fontResId);
                // A null result overwrites font here, and ensureTypeface then fills in the
                // fallback.
                this.font = t;
                if (t != null) {
                    this.font = Typeface.create(t, this.style);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        // Runs whether or not the load succeeded; it changes nothing when font is already set.
        ensureTypeface();
        this.fontResolved = true;
        return this.font;
    }

    /**
     * Makes font usable at once, loaded if available and fallback otherwise, before deciding
     * whether an asynchronous load is still needed.
     */
    public final void fetchFont(Context context, B4_2 typefaceCallback) {
        if (isFontCached(context)) {
            getFont(context);
        } else {
            ensureTypeface();
        }
        int fontResId = this.fontResId;
        // A zero id leaves nothing to load, so the call goes straight to b with the current font
        // and true.
        if (fontResId == 0) {
            this.fontResolved = true;
        }
        if (!this.fontResolved) {
            try {
                FontLoadCallback fontLoadCallback = new FontLoadCallback(this, typefaceCallback);
                if (context.isRestricted()) {
                    fontLoadCallback.a(-4);
                } else {
                    // Asynchronous request; fontLoadCallback stores the styled result and sets
                    // fontResolved before notifying typefaceCallback.
                    n_2.b(context, fontResId, new TypedValue(), 0, fontLoadCallback, false, false);
                }
            } catch (Resources.NotFoundException ignored) {
                // Both failure branches mark the font resolved, so later calls report the fallback
                // font through b. They send codes 1 and -3 to a.
                this.fontResolved = true;
                typefaceCallback.a(1);
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
                this.fontResolved = true;
                typefaceCallback.a(-3);
            }
        } else {
            typefaceCallback.b(this.font, true);
        }
    }

    /**
     * Probes n_2.b with no listener and true as its last flag, and counts a non-null return as
     * available. A zero id or a restricted context counts as unavailable.
     */
    public final boolean isFontCached(Context context) {
        Typeface typeface = null;
        int fontResId = this.fontResId;
        if (fontResId != 0) {
            if (!context.isRestricted()) {
                typeface = n_2.b(context, fontResId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    public final void updateDrawState(Context context, TextPaint textPaint, B4_2 typefaceCallback) {
        applyFontAndShadow(context, textPaint, typefaceCallback);
        ColorStateList colorStateList = this.textColor;
        // Colors are chosen for the paint's drawableState, falling back to each list's default
        // color.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        ColorStateList colorStateList2 = this.shadowColor;
        int colorForState = 0;
        if (colorStateList2 != null) {
            colorForState = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorForState);
    }

    /**
     * If the font is available, it is applied directly. Otherwise the fallback is applied now, and
     * the loaded font is applied later through PaintFontCallback before typefaceCallback hears of
     * it.
     */
    public final void applyFontAndShadow(Context context, TextPaint textPaint, B4_2 typefaceCallback) {
        if (isFontCached(context)) {
            applyToPaint(context, textPaint, getFont(context));
        } else {
            ensureTypeface();
            applyToPaint(context, textPaint, this.font);
            PaintFontCallback paintFontCallback = new PaintFontCallback(this, context, textPaint, typefaceCallback);
            fetchFont(context, paintFontCallback);
        }
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A non-null result from C4_2.a for the current configuration replaces the given typeface.
        Typeface typefaceStyleLoad = C4_2.a(context.getResources().getConfiguration(), typeface);
        if (typefaceStyleLoad != null) {
            typeface = typefaceStyleLoad;
        }
        textPaint.setTypeface(typeface);
        int typefaceStyle = typeface.getStyle();
        // Only style bits the typeface lacks are faked. Example: style 3 on a typeface of style 1
        // gives 3 & ~1 = 2, so there is no fake bold and the skew is -0.25.
        int style = (~typefaceStyle) & this.style;
        textPaint.setFakeBoldText((style & 1) != 0);
        textPaint.setTextSkewX((style & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
