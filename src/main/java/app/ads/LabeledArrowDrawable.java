/*
 * A rounded-rectangle GradientDrawable with a 2 px black border that also draws an arrow and a
 * centred text label. The arrow points right when the bounds are wider than tall, and down
 * otherwise, including for a square. It covers the last 30% of the distance to one stroke width
 * before the far edge. Text size and stroke width are dp values scaled by the system display
 * density. setAlpha and setColorFilter affect only the text paint; the arrow and the gradient keep
 * theirs.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

public final class LabeledArrowDrawable extends GradientDrawable {
    public final String label;
    public final TextPaint textPaint;
    public final Paint strokePaint;

    public LabeledArrowDrawable(String label, float rad) {
        this.label = label;
        this.textPaint = new TextPaint();
        this.strokePaint = new Paint();
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.textPaint.setColor(Color.BLACK);
        // 22 dp text and a 10 dp line. At density 3 that gives 66 px text and a 30 px arrow
        // stroke.
        this.textPaint.setTextSize(22.0f * density);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStrokeWidth(density * 10);
        this.strokePaint.setAntiAlias(true);
        // A black shadow with 6 px radius and no offset, so it spreads evenly around the arrow
        // strokes.
        this.strokePaint.setShadowLayer(6.0f, 0.0f, 0.0f, Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        setStroke(2, Color.BLACK);
        // Eight values, an x and a y radius for each of the four corners, so every corner gets the
        // same radius rad.
        float[] radii = {rad, rad, rad, rad, rad, rad, rad, rad};
        setCornerRadii(radii);
    }

    @Override // android.graphics.drawable.GradientDrawable, android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.draw(canvas);
        // Arrow points right on wide bounds, down otherwise
        if (getBounds().width() > getBounds().height()) {
            // Arrow coordinates start at the canvas origin, not at the bounds' left and top. For
            // example, a 300 px wide box with a 30 px stroke gives toX 270 and length 81, so the
            // shaft runs from x 189 to 270 at half the height.
            float toX = (getBounds().width() - this.strokePaint.getStrokeWidth()) - 0.0f;
            float length = (toX - 0.0f) * 0.3f;
            float fromX = toX - length;
            float fromY = getBounds().height() / 2.0f;
            canvas.drawLine(fromX, fromY, toX, fromY, this.strokePaint);
            // Each barb is a quarter of the shaft on both axes, so it slants back at 45 degrees.
            // In the example that is 20.25 px.
            float headSize = 0.25f * length;
            canvas.drawLine(toX - headSize, fromY - headSize, toX, fromY, this.strokePaint);
            canvas.drawLine(toX - headSize, fromY + headSize, toX, fromY, this.strokePaint);
        } else {
            // The same construction turned downward: the shaft sits at half the width and ends one
            // stroke width above the bottom.
            float x = getBounds().width() / 2.0f;
            float toY = (getBounds().height() - this.strokePaint.getStrokeWidth()) - 0.0f;
            float length = (toY - 0.0f) * 0.3f;
            float fromY = toY - length;
            canvas.drawLine(x, fromY, x, toY, this.strokePaint);
            float headSize = 0.25f * length;
            canvas.drawLine(x - headSize, toY - headSize, x, toY, this.strokePaint);
            canvas.drawLine(x + headSize, toY - headSize, x, toY, this.strokePaint);
        }
        int cX = getBounds().centerX();
        int cY = getBounds().centerY();
        // Rounded up, so the layout is never narrower than the text and a single-line label does
        // not wrap.
        int textWidth = (int) Math.ceil(this.textPaint.measureText(this.label));
        // The layout is measured to the text's own width, so a label containing line breaks still
        // wraps at those breaks.
        Layout textLayout = new StaticLayout(this.label, this.textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        // Moves the layout's top-left so the text sits about centred on the bounds' centre. Half
        // the text size stands in for half the line height.
        canvas.translate(cX - (textWidth / 2.0f), cY - (this.textPaint.getTextSize() / 2.0f));
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Reported as translucent whatever the fill, so content behind the drawable is not treated
        // as hidden.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.textPaint.setColorFilter(colorFilter);
    }
}
