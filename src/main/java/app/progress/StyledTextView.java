package app.progress;

import android.content.Context;
import android.util.AttributeSet;

import widget.BaseStyledView;

/**
 * Passes all three constructor arguments straight to BaseStyledView and adds no behavior.
 */
public final class StyledTextView extends BaseStyledView {
    public StyledTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
