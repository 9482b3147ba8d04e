/*
 * Repositions and resizes the drop-down of a SearchView's s0 text field so that it lines up with
 * A0 after each layout change.
 */
package app.ui.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final int type;
    public final Object target;

    public ViewLayoutListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Type 0 throws a NullPointerException through throw null; every other type casts target
        // to SearchView, so for those types target must be a SearchView.
        switch (this.type) {
            case 0:
                throw null;
            default:
                SearchView searchView = (SearchView) this.target;
                View anchorView = searchView.A0;
                // Skips the adjustment while A0 is at most 1px wide.
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.u0.getPaddingLeft();
                    Rect rect = new Rect();
                    int layoutDirection = searchView.getLayoutDirection();
                    boolean isRtl = layoutDirection == 1;
                    boolean iconified = searchView.Q0;
                    int dimensionPixelSize = 0;
                    // The extra inset is the sum of two dimension resources when Q0 is true, and 0
                    // otherwise.
                    if (iconified) {
                        int dimensionPixelSize2 = resources.getDimensionPixelSize(2131099689);
                        dimensionPixelSize = resources.getDimensionPixelSize(2131099690) + dimensionPixelSize2;
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.s0;
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // In right-to-left layouts the offset cancels only the background's left
                    // padding; otherwise it also subtracts the inset from paddingLeft. With
                    // rect.left=8, paddingLeft=16 and an inset of 0, the offset is 8 in
                    // left-to-right layouts and -8 in right-to-left ones.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
                    // With A0 500px wide, rect 8/8, inset 0 and paddingLeft 16, the width is
                    // 500+8+8+0-16=500.
                    autoCompleteTextView.setDropDownWidth((anchorView.getWidth() + rect.left) + rect.right + dimensionPixelSize - paddingLeft);
                }
                break;
        }
    }
}
