/*
 * Draws a detected grid over its image. For each entry it can stroke an inner circle, stroke the
 * four quad edges and draw a centred text label. Each layer is colored by a LayerStyle that is
 * either fixed or worked out per entry by colorFor. Callers set the public mode, style, background
 * and threshold fields and then call render. The paints are shared fields whose colors are changed
 * while entries are drawn.
 */
package grid.overlay;

import events.LayerStyle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridEntry;

import colors.ColorPalette;
import text.TextNormalizer;

public final class GridRenderer {

    /**
     * All three colors have 50% alpha, so the image shows through the lines and circles.
     */
    public static final int COLOR_GREEN  = Color.valueOf(0f, 1f, 0f, 0.5f).toArgb();
    public static final int COLOR_ORANGE =
            Color.valueOf(1f, 0.644f, 0f, 0.5f).toArgb();
    public static final int COLOR_RED    = Color.valueOf(1f, 0f, 0f, 0.5f).toArgb();

    public final HHGrid grid;
    public final TextPaint textPaint = new TextPaint();
    public final Paint circlePaint = new Paint();
    public final Paint linePaint = new Paint();

    public OutlineMode shape = OutlineMode.None;
    public LabelMode labelMode = LabelMode.None;
    public final LayerStyle lineStyle = new LayerStyle(ColorMode.Fixed, COLOR_GREEN);
    public LayerStyle circleStyle = new LayerStyle(ColorMode.Fixed, COLOR_GREEN);
    public LayerStyle textStyle = new LayerStyle(ColorMode.Fixed, Color.BLACK);
    public final ColorPalette palette = new ColorPalette(0);
    /**
     * Read only by TextInImage coloring. Orange needs a confidence below 0.4 but above this value,
     * so with the default 0.5 orange never appears.
     */
    public float confidenceThreshold = 0.5f;
    public BackgroundMode backgroundMode = BackgroundMode.Image;

    public GridRenderer(HHGrid grid) {
        this.grid = grid;

        // colorFor reads these three palette fields, which are set here to the half-transparent
        // constants.
        palette.green = COLOR_GREEN;
        palette.orange = COLOR_ORANGE;
        palette.red = COLOR_RED;

        // Stroke widths are 2 and 4 times the system display density. At density 3 that is 6 px
        // lines and 12 px circle outlines.
        float density = Resources.getSystem().getDisplayMetrics().density;

        textPaint.setAntiAlias(true);

        linePaint.setStrokeWidth(2 * density);

        circlePaint.setStrokeWidth(4 * density);
        // Circles are outlines, so the cell stays visible inside them.
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns one entry's color under a style. Character, TextInImage and Editable pick from the
     * palette. Fixed, and a null mode, return style.color.
     */
    public final int colorFor(HHGridEntry entry, LayerStyle style) {
        ColorMode mode = style.mode;

        if (mode == ColorMode.Character) {
            // Green when character is non-null, red otherwise.
            return (entry.getCharacter() != null) ? palette.green : palette.red;
        } else if (mode == ColorMode.TextInImage) {
            // Missing text is red. A confidence of at least 0.4 is green. Below that, confidence
            // above confidenceThreshold is orange, otherwise red. With the threshold at 0.3: 0.6
            // is green, 0.35 orange, 0.2 red.
            if (entry.getTextInImage() == null) {
                return palette.red;
            }
            if (entry.getTextInImage() != null) {
                float conf = entry.getTextInImageConfidence();
                String text = entry.getTextInImage();
                TextNormalizer.normalize(text);

                if (!(conf < 0.4f)) return palette.green;
            }
            if (entry.getTextInImageConfidence() > confidenceThreshold) return palette.orange;
            return palette.red;
        } else if (mode == ColorMode.Editable) {
            return entry.getEditable() ? palette.green : palette.red;
        } else {
            return style.color;
        }
    }

    public final Bitmap render() {
        // With nothing to draw, the grid's own bitmap is returned rather than a new one.
        if (labelMode == LabelMode.None && shape == OutlineMode.None) {
            return grid.getImage().getBitmap();
        }

        Bitmap result;
        if (backgroundMode == BackgroundMode.Image) {
            // The copy is made mutable because Canvas requires a mutable bitmap. Otherwise a blank
            // bitmap of the same size is created.
            result = grid.getImage().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = Bitmap.createBitmap(
                    grid.getImage().getBitmap().getWidth(),
                    grid.getImage().getBitmap().getHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }

        Canvas canvas = new Canvas(result);

        // Text size is the mean middle radius over all entries: radii 20, 24 and 28 give 24 px. An
        // empty entry list divides 0f by 0 and gives NaN.
        float totalRadius = 0f;
        for (HHGridEntry e : grid.getEntries()) totalRadius += e.getMiddleRadius();

        textPaint.setTextSize(totalRadius / grid.getEntries().size());
        // Base colors are set once here. Inside the loop, only layers whose mode is not Fixed are
        // recolored per entry.
        textPaint.setColor(textStyle.color);

        linePaint.setColor(lineStyle.color);
        circlePaint.setColor(circleStyle.color);

        for (HHGridEntry entry : grid.getEntries()) {
            if (shape == OutlineMode.Circle || shape == OutlineMode.LineAndCircle) {
                if (circleStyle.mode != ColorMode.Fixed) circlePaint.setColor(colorFor(entry, circleStyle));
                // The circle is centred on the entry centre with the inner radius.
                canvas.drawCircle(
                        entry.getCenter().x,
                        entry.getCenter().y,
                        entry.getInnerRadius(),
                        circlePaint
                );
            }

            if (shape == OutlineMode.Line || shape == OutlineMode.LineAndCircle) {
                if (lineStyle.mode != ColorMode.Fixed) linePaint.setColor(colorFor(entry, lineStyle));
                // The edges join corners 1→2→3→4→1, closing the quad.
                canvas.drawLine(entry.getX1(),entry.getY1(), entry.getX2(), entry.getY2(), linePaint);
                canvas.drawLine(entry.getX2(), entry.getY2(), entry.getX3(), entry.getY3(), linePaint);
                canvas.drawLine(entry.getX3(), entry.getY3(), entry.getX4(), entry.getY4(), linePaint);
                canvas.drawLine(entry.getX4(), entry.getY4(), entry.getX1(), entry.getY1(), linePaint);
            }

            // Label text stays null for LabelMode.None or a missing value, and then no label is
            // drawn.
            String labelText = null;
            if (labelMode == LabelMode.TextInImage) labelText = entry.getTextInImage();
            else if (labelMode == LabelMode.Character) labelText = entry.getCharacter();

            if (labelText != null) {
                if (textStyle.mode != ColorMode.Fixed) textPaint.setColor(colorFor(entry, textStyle));
                // The layout is as wide as the text, rounded up so the label does not wrap, and
                // shifting by half of it centres the label.
                int markerWidth = (int) Math.ceil(textPaint.measureText(labelText));
                StaticLayout layout = new StaticLayout(
                        labelText,
                        textPaint,
                        markerWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        0f,
                        false
                );
                // save and restore stop this translation from carrying over to later entries.
                canvas.save();
                // Moves the layout origin to the centre minus half the width and half the text
                // size. Centre (100, 80), width 30 and size 20 give (85, 70). markerWidth / 2 uses
                // integer division, so a width of 31 still shifts by 15.
                canvas.translate(
                        entry.getCenter().x - markerWidth / 2,
                        entry.getCenter().y - textPaint.getTextSize() / 2f
                );
                layout.draw(canvas);
                canvas.restore();
            }
        }

        return result;
    }
}
