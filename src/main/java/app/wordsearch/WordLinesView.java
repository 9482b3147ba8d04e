/*
 * A custom View that draws the marked word lines as outlined strokes between cell centres and also
 * hit-tests them. Lines are kept in the words list in drawing order. The stroke width comes from
 * the largest entry inner radius, and the outline adds 10% of that width on each side. onDraw
 * renders into an off-screen bitmap only when dirty is set or the canvas size has changed, and
 * otherwise just copies the cached bitmap; code that edits words must set dirty and call
 * invalidate. findLineIndexAt scans from the last line backwards, so a line drawn on top wins.
 */
package app.wordsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.torletec.holding.wgskit.HHGridEntry;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public final class WordLinesView extends View {
    public Bitmap cache;
    public boolean dirty;
    public final ArrayList words = new ArrayList();

    public WordLinesView(Context context) {
        super(context, (AttributeSet) null, 0);
        // The 100x100 bitmap only keeps cache non-null; since dirty starts true, the first onDraw
        // replaces it.
        Bitmap createBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        this.cache = createBitmap;
        this.dirty = true;
        WordLine.nextIndex = 0;
    }

    /**
     * The width is twice the largest inner radius over every entry of every line. For example, a
     * largest radius of 12 gives 24. With no lines or entries the result is 0, and then no point
     * can hit a line. findLineIndexAt calls this once for each line it tests.
     */
    public final float getBaseStrokeWidth() {
        float f = 0.0f;
        for (WordLine wordLine : (ArrayList<WordLine>) this.words) {
            for (HHGridEntry radius : (ArrayList<HHGridEntry>) wordLine.entries) {
                f = Math.max(f, radius.getInnerRadius() * 2.0f);
            }
        }
        return f;
    }

    // Returns the topmost line whose segment lies within half a stroke width of the point, or -1
    public final int findLineIndexAt(PointF pointF) {
        ArrayList arrayList = this.words;
        int size = arrayList.size() - 1;
        while (true) {
            if (size < 0) {
                return -1;
            }
            WordLine wordLine = (WordLine) arrayList.get(size);
            PointF center = wordLine.getStart().getCenter();
            PointF center2 = wordLine.getEnd().getCenter();
            Intrinsics.checkNotNullParameter(center, "p1");
            Intrinsics.checkNotNullParameter(center2, "p2");
            float f = pointF.x - center.x;
            float f2 = pointF.y - center.y;
            float f3 = center2.x - center.x;
            float f4 = center2.y - center.y;
            // The point is projected onto the segment: t is how far along start to end the nearest
            // point lies, and clamping to 0..1 snaps to an endpoint. Example: start (0,0), end
            // (10,0), point (15,3) gives t=1.5, so the nearest point is (10,0) at a distance of
            // about 5.83, which hits only if the stroke is wider than 11.66.
            float f5 = (f3 * f) + (f4 * f2);
            float f6 = (f4 * f4) + (f3 * f3);
            float t;
            if (f6 != 0.0f) {
                t = f5 / f6;
            } else {
                // A zero-length line, with start and end in the same cell, takes the t<0 branch
                // and is measured from its start centre.
                t = -1.0f;
            }
            float nearestX = center.x;
            float nearestY = center.y;
            if (!(t < 0.0f)) {
                if (t > 1.0f) {
                    nearestX = center2.x;
                    nearestY = center2.y;
                } else {
                    nearestX += f3 * t;
                    nearestY += t * f4;
                }
            }
            float dx = pointF.x - nearestX;
            float dy = pointF.y - nearestY;
            // The comparison is strict, so a point exactly half a stroke away misses.
            if (Math.sqrt(dy * dy + dx * dx) < getBaseStrokeWidth() / 2.0d) {
                return size;
            }
            size--;
        }
    }

    public final float getCurrentOutlineWidth() {
        // Example: a base width of 24 gives an outline of 2.4 on each side.
        return (getBaseStrokeWidth() * 10.0f) / 100.0f;
    }

    public final List<WordLine> getWords() {
        return this.words;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The bitmap is rebuilt when words changed (dirty) or when the canvas size no longer
        // matches the cache; otherwise the old picture is reused.
        if ((this.dirty | (width != this.cache.getWidth())) || height != this.cache.getHeight()) {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
            Canvas canvas2 = new Canvas(createBitmap);
            createBitmap.eraseColor(Color.TRANSPARENT);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float baseStrokeWidth = getBaseStrokeWidth();
            // Example: base 24 gives an outer stroke of 24 + 2 × 2.4 = 28.8.
            float currentOutlineWidth = baseStrokeWidth + (getCurrentOutlineWidth() * 2.0f);
            // First pass: each line is drawn at the wide width in its colour forced fully opaque,
            // with SRC replacing whatever lies beneath.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(currentOutlineWidth);
            for (WordLine wordLine : (ArrayList<WordLine>) this.words) {
                paint.setColor(ColorUtils.setAlphaComponent(wordLine.color, 255));
                canvas2.drawLine(wordLine.getStart().getCenter().x, wordLine.getStart().getCenter().y, wordLine.getEnd().getCenter().x, wordLine.getEnd().getCenter().y, paint);
            }
            // Second pass: CLEAR punches the base-width core of every line back to transparent,
            // leaving only the opaque rim.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(baseStrokeWidth);
            for (WordLine wordLine2 : (ArrayList<WordLine>) this.words) {
                canvas2.drawLine(wordLine2.getStart().getCenter().x, wordLine2.getStart().getCenter().y, wordLine2.getEnd().getCenter().x, wordLine2.getEnd().getCenter().y, paint);
            }
            // Third pass: each core is filled with the line's own colour, which keeps its alpha,
            // so the rim stays solid around a possibly translucent fill.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setStrokeWidth(baseStrokeWidth);
            for (WordLine wordLine3 : (ArrayList<WordLine>) this.words) {
                paint.setColor(wordLine3.color);
                canvas2.drawLine(wordLine3.getStart().getCenter().x, wordLine3.getStart().getCenter().y, wordLine3.getEnd().getCenter().x, wordLine3.getEnd().getCenter().y, paint);
            }
            this.cache = createBitmap;
            this.dirty = false;
        }
        canvas.drawBitmap(this.cache, 0.0f, 0.0f, new Paint());
    }
}
