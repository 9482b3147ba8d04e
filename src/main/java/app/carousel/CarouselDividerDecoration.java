/*
 * Draws one straight line per entry in items on the RecyclerView canvas, taking the endpoints from
 * the carousel layout manager on every pass. The single paint is restyled inside drawLines: its
 * width comes from a dimension resource at the start of each call, and its color is set again for
 * each item before that item's line is drawn.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import colors.ColorHelper;

import recycler.ListDecoration;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Item decoration that draws a line for each {@link CarouselItem}.
 */
public final class CarouselDividerDecoration extends ListDecoration {
    /**
     * Shared by every drawLines call, where its width and color are reset, so changes made from
     * outside are overwritten on the next draw.
     */
    public final Paint paint;
    /** One line is drawn per item: none until the carousel assigns its items here. */
    public List items = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDividerDecoration() {
        paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void drawLines(Canvas canvas, RecyclerView recyclerView) {
        // Reads the width from a dimension resource on every draw, replacing the 5f set in the
        // constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(2131099889));

        List itemList = items;
        for (int i = 0; i < itemList.size(); i++) {
            // Each element must be a CarouselItem; any other type throws ClassCastException here.
            CarouselItem item = (CarouselItem)itemList.get(i);
            item.getClass();

            float fraction = 0.0f;
            Paint paint = this.paint;
            ThreadLocal colorCache = ColorHelper.tempArray;
            // Blend magenta towards blue by the given fraction.
            float inverse = 1.0f - fraction;
            float alpha = Color.alpha(Color.BLUE) * fraction + Color.alpha(Color.MAGENTA) * inverse;
            float red = Color.red(Color.BLUE) * fraction + Color.red(Color.MAGENTA) * inverse;
            float green = Color.green(Color.BLUE) * fraction + Color.green(Color.MAGENTA) * inverse;
            float blue = Color.blue(Color.BLUE) * fraction + Color.blue(Color.MAGENTA) * inverse;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

            // The layout manager is cast on each use and must be a CarouselLayoutManager. When
            // C0() is true, the line runs along x = 0 from q.e() to q.a(); otherwise it runs along
            // y = 0 from q.b() to q.c().
            if (((CarouselLayoutManager)recyclerView.getLayoutManager()).C0()) {
                canvas.drawLine(
                        0f,
                    (float) ((CarouselLayoutManager)recyclerView.getLayoutManager()).q.e(),
                        0f,
                    (float) ((CarouselLayoutManager)recyclerView.getLayoutManager()).q.a(),
                        paint);
                // Skips the second drawLine, so each item draws exactly one line.
                continue;
            }

            canvas.drawLine(
                    ((CarouselLayoutManager)recyclerView.getLayoutManager()).q.b(),
                    0f,
                    ((CarouselLayoutManager)recyclerView.getLayoutManager()).q.c(),
                    0f,
                    paint);
        }
    }
}
