/*
 * Holds the path and paints for drawing a shadow. There is an ambient paint in the strongest
 * colour, a transparent paint, and a dithered fill paint for edges that the corner paint copies.
 * The static arrays size three- and four-stop gradients: the colour slots start at zero and the
 * stop positions are fixed.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.ColorUtils;

public final class ShadowPaints {

    public static final int[] colors3;
    public static final float[] stops3;
    public static final int[] colors4;
    public static final float[] stops4;
    public final Path path = new Path();
    public final Paint transparentPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public final Paint edgePaint;
    public final Paint cornerPaint;

    static {
        colors3 = new int[3];
        stops3 = new float[]{0f, 0.5f, 1f};

        colors4 = new int[4];
        // The four-stop array repeats 0, so its first two colours share the starting position.
        stops4 = new float[]{0f, 0f, 0.5f, 1f};
    }

    /**
     * One black base colour passed to ColorUtils.withAlpha with 68, 20 and 0. ambientPaint takes
     * the first.
     */
    public final int strongShadowColor = ColorUtils.withAlpha(0xFF000000, 68);
    public final int mediumShadowColor = ColorUtils.withAlpha(0xFF000000, 20);
    public final int weakShadowColor = ColorUtils.withAlpha(0xFF000000, 0);

    public ShadowPaints() {
        ambientPaint.setColor(strongShadowColor);
        transparentPaint.setColor(Color.TRANSPARENT);
        edgePaint = new Paint(Paint.DITHER_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        // Copied after the style is set, so the corner paint starts with the same dither flag and
        // fill style. Later changes to one paint do not reach the other.
        cornerPaint = new Paint(edgePaint);
    }
}
