/*
 * Reacts to asynchronous font loading for one of two targets chosen by kind. Kind 0 targets a
 * Chip: on load it reapplies the text, the drawable's text when it draws text and otherwise the
 * chip's own, then requests layout and redraw, and a failure is ignored. Any other kind targets a
 * TextHelper: it marks the text width dirty and, if delegateRef still yields a delegate,
 * recomputes that ChipDrawable's text size and invalidates it.
 */
package app.chip;

import support.TypefaceCallback;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import text.TextHelper;
import text.TextHelperDelegate;

public final class ChipCallback extends TypefaceCallback {
    public final int kind;
    public final Object target;

    public ChipCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void noOp(int i) {}

    @Override  // support.TypefaceCallback
    public final void onFontFailed(int i) {
        switch (kind) {
            // The order of the arrow branches does not matter; kind 0 reaches only the empty
            // branch below.
            default -> {
                TextHelper helper = (TextHelper) target;
                helper.widthDirty = true;
                TextHelperDelegate delegate = (TextHelperDelegate) helper.delegateRef.get();
                if (delegate != null) {
                    // The cast assumes the delegate is a ChipDrawable; any other type fails here.
                    ChipDrawable drawable = (ChipDrawable) delegate;
                    drawable.onTextSizeChange();
                    drawable.invalidateSelf();
                    return;
                }
            }
            case 0 -> {}
        }
    }

    @Override  // support.TypefaceCallback
    public final void onFontLoaded(Typeface typeface, boolean z) {
        switch (kind) {
            case 0 -> {
                Chip chip = (Chip) target;
                ChipDrawable drawable = chip.h0;
                chip.setText(drawable.shouldDrawText ? drawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            default -> {
                // When z is true a loaded font leaves a TextHelper target untouched.
                if (z) {
                    return;
                }
                TextHelper helper = (TextHelper) target;
                helper.widthDirty = true;
                TextHelperDelegate delegate = (TextHelperDelegate) helper.delegateRef.get();
                if (delegate != null) {
                    ChipDrawable drawable2 = (ChipDrawable) delegate;
                    drawable2.onTextSizeChange();
                    drawable2.invalidateSelf();
                    return;
                }
            }
        }
    }
}
