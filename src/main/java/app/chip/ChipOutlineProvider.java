/*
 * Supplies a Chip's view outline from its ChipDrawable in chip.h0, read on each call.
 */
package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ChipDrawable drawable = this.chip.h0;
        if (drawable != null) {
            drawable.getOutline(outline);
        } else {
            // Zero alpha keeps the outline from casting a shadow.
            outline.setAlpha(0.0f);
        }
    }
}
