/*
 * Registers itself on an image button and, on each layout change, posts a DeferredAction to the
 * view with an inset of 15% of its smaller side.
 */
package app.progress;

import android.view.View;
import android.widget.ImageButton;

import grid.overlay.DeferredAction;

public final class ButtonPaddingListener implements View.OnLayoutChangeListener {
    public ButtonPaddingListener(ImageButton imageButton) {
        imageButton.addOnLayoutChangeListener(this);
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Here i3 - i is the new width and i4 - i2 the new height. For example, a 200 by 120
        // button gives 120 * 15 / 100 = 18.
        final int inset = (int) (Math.min(i3 - i, i4 - i2) * 15.0f / 100.0);
        if (inset > 0 & (view != null)) {
            view.post(new DeferredAction(inset, 3, view));
        }
    }
}
