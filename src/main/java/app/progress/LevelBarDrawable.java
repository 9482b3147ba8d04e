/*
 * Draws a progress bar from the Drawable level, 0 to 10000, using caller-supplied colors. In one
 * mode a single rounded bar grows from the left and takes the color of the slice of the array the
 * level falls in. In the other, the width is split into one rectangle per color with gaps between
 * them, filled in order up to the level. Each level change triggers a redraw.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class LevelBarDrawable extends Drawable {
    /**
     * The level-colored mode indexes into this array, so it needs at least one entry.
     */
    public final int[] colors;
    /**
     * Gray at half alpha, painted wherever the bar is not filled.
     */
    public final int emptyColor;
    public final Paint fillPaint;
    public final Paint gapPaint;
    public final RectF rect;
    /**
     * Picks the drawing mode; true by default.
     */
    public boolean fillWithLevelColor;
    public final Paint trackPaint;

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // The empty color is half transparent and the bar corners are rounded.
        return PixelFormat.TRANSLUCENT;
    }

    public LevelBarDrawable(int[] colors) {
        Paint fill = new Paint();
        this.fillPaint = fill;
        Paint track = new Paint();
        this.trackPaint = track;
        Paint gap = new Paint();
        this.gapPaint = gap;
        this.rect = new RectF();
        this.emptyColor = Color.valueOf(0.5f, 0.5f, 0.5f, 0.5f).toArgb();
        this.fillWithLevelColor = true;
        this.colors = colors;
        track.setColor(Color.BLACK);
        track.setStyle(Paint.Style.FILL);
        gap.setColor(this.emptyColor);
        gap.setStyle(Paint.Style.FILL);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        boolean fillWithLevelColor = this.fillWithLevelColor;
        int[] colors = this.colors;
        int empty = this.emptyColor;
        Paint paint = this.fillPaint;
        // When fillWithLevelColor is true, one rounded bar is drawn in a color picked by the level.
        // Otherwise separate rectangles are drawn with gaps between them.
        if (fillWithLevelColor) {
            paint.setColor(empty);
            // The background track covers the full bounds with a corner radius of half the height,
            // so its ends are semicircles.
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, getBounds().width(), getBounds().height()), getBounds().height() / 2.0f, getBounds().height() / 2.0f, paint);
            float progress = getLevel() / 10000.0f;
            // The color index is floor(length * progress), clamped so level 10000 picks the last
            // color. For example, 4 colors at level 6000 gives floor(2.4) = 2.
            paint.setColor(colors[Math.min(colors.length - 1, (int) ((float) Math.floor(colors.length * progress)))]);
            // The filled part spans progress times the width and uses the same radius.
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, getBounds().width() * progress, getBounds().height()), getBounds().height() / 2.0f, getBounds().height() / 2.0f, paint);
            return;
        }
        float level = getLevel() / 10000.0f;
        // Half the bounds height serves as the gap between segments.
        float height = getBounds().height() / 2.0f;
        // Segment width is the width left after all gaps, shared equally. For example, 4 colors in
        // 400 by 20 bounds: gap 10, (400 - 30) / 4 = 92.5.
        float width = (getBounds().width() - ((colors.length - 1) * height)) / colors.length;
        RectF rectF = this.rect;
        rectF.set(0.0f, 0.0f, width, getBounds().height());
        int index = 0;
        while (index < colors.length) {
            // Segment index covers the level range index / length to (index + 1) / length. A level
            // exactly on a boundary fills the earlier segment fully and leaves the later one
            // empty.
            float start = (float) index / colors.length;
            int next = index + 1;
            float end = (float) next / colors.length;
            if (start <= level) {
                if (level <= end) {
                    // partially filled segment: split at the current level
                    float split = (level - start) * width / (end - start) + rectF.left;
                    paint.setColor(colors[index]);
                    canvas.drawRect(rectF.left, rectF.top, split, rectF.bottom, paint);
                    paint.setColor(empty);
                    canvas.drawRect(split, rectF.top, rectF.right, rectF.bottom, paint);
                } else {
                    paint.setColor(colors[index]);
                    canvas.drawRect(rectF, paint);
                }
            } else {
                paint.setColor(empty);
                canvas.drawRect(rectF, paint);
            }
            // Steps right by one segment width plus one gap.
            rectF.offset(rectF.width() + height, 0.0f);
            index = next;
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Alpha and color filter are applied to all three paints alike.
        this.fillPaint.setAlpha(i);
        this.trackPaint.setAlpha(i);
        this.gapPaint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.trackPaint.setColorFilter(colorFilter);
        this.gapPaint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onLevelChange(int i) {
        // invalidateSelf schedules a redraw at the new level; returning true reports that the
        // drawable changed.
        invalidateSelf();
        return true;
    }
}
