/*
 * A centered text view, built from a string resource and a background drawable, whose text size
 * follows its own height. Both measuring and layout pass a height in pixels to fitTextSize.
 */
package app.progress;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

public final class AutoSizeTextView extends AppCompatTextView {
    public AutoSizeTextView(Context context, int textId, int backgroundId) {
        super(context, null);
        setText(textId);
        setBackground(AppCompatResources.getDrawable(context, backgroundId));
        setGravity(Gravity.CENTER);
    }

    /**
     * Converts the pixel height to dp and sets the text size to a third of that, in sp. For
     * example, 90 px at density 3 gives 30, so the size becomes 10. The size is changed only when
     * getTextSize differs from the dp height by more than 0.05.
     */
    public final void fitTextSize(int height) {
        float f = height / getContext().getResources().getDisplayMetrics().density;
        float textSize = getTextSize();
        if (Math.abs(textSize - f) > 0.05) {
            setTextSize(f * 0.33f);
        }
    }

    @Override // android.view.View
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        fitTextSize(getHeight());
    }

    @Override // android.widget.TextView, android.view.View
    public final void onMeasure(int i, int i2) {
        // Sizes the text from the height spec before the superclass measures, so the measured size
        // uses the new text size.
        fitTextSize(View.MeasureSpec.getSize(i2));
        super.onMeasure(i, i2);
    }
}
