package app.progress;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Passes all three constructor arguments straight to AppCompatEditText and adds no behavior.
 */
public final class StyledTextView extends AppCompatEditText {
    public StyledTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
