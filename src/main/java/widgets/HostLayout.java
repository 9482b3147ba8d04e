/*
 * Measures every child without constraints to learn its natural size, and takes its own size from
 * the parent's spec. In layout, each child is placed at that natural size. A uniform scale about
 * its top-left corner and a translation then centre the scaled result.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its children at their natural size, scaled down (or up) as a whole to fit its own bounds
 * and centred. Because the fit is a view transform, the children keep working in their own
 * unscaled coordinates (touch events are mapped back by the framework).
 */
public class HostLayout extends ViewGroup {

    public HostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child report the size it wants, whatever this layout's bounds are.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        // The layout's own size ignores its children: an AT_MOST or EXACTLY spec yields the spec's
        // size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(0, 0, childWidth, childHeight);
            // A child with a zero side is laid out but not scaled, which avoids dividing by zero.
            if (childWidth <= 0 || childHeight <= 0) {
                continue;
            }
            // The smaller ratio keeps both sides inside: a 400 by 200 child in a 300 by 300 layout
            // gets scale 0.75 and is drawn at 300 by 150.
            float scale = Math.min((float) width / childWidth, (float) height / childHeight);
            child.setPivotX(0f);
            // A pivot at the origin keeps the scale anchored at the top-left, so the translation
            // alone decides the offset.
            child.setPivotY(0f);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX((width - childWidth * scale) / 2f);
            // Centres the leftover space; in the example, (300 - 150) / 2 = 75 down and 0 across.
            child.setTranslationY((height - childHeight * scale) / 2f);
        }
    }
}
