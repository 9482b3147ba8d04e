/*
 * Draws one circle per grid entry over the camera preview. onDraw decodes the flat gridData array
 * into HHGridEntry objects, numbering each by row and column. It scales the entries' average inner
 * radius by how much mapper stretches the first entry. That radius is smoothed through the
 * ScaledValue held by smoother, and each circle is drawn at an entry centre mapped into view
 * coordinates. gridData, mapper and dirty are set from outside before invalidate.
 */
package app.grid3;

import androidx.camera.view.transform.CoordinateTransform;

import geometry.GeometryUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.torletec.holding.wgskit.HHGridEntry;

import app.camera3.ScaledValue;

import grid.overlay.GridDataValidator;

import java.util.ArrayList;
import java.util.List;

import smoothing.SmoothingState;

public final class GridOverlayView extends View {
    /**
     * smoother.state must be a ScaledValue, because onDraw casts it once a valid, non-empty grid
     * arrives.
     */
    public SmoothingState smoother;
    public CoordinateTransform mapper;
    public float[] gridData;
    public boolean dirty;

    public GridOverlayView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float[] data = gridData;
        CoordinateTransform mapper = this.mapper;
        SmoothingState smoother = this.smoother;
        List<HHGridEntry> grid;
        if (!GridDataValidator.isValid(data)) {
            grid = null;
        } else {
            // columns, rows, then nine values per entry: four points and a value
            ArrayList<HHGridEntry> entries = new ArrayList<>();
            // Reads columns times rows entries starting at index 2, so data must hold at least 2 +
            // 9 × columns × rows floats. For example, [2, 3, ...] decodes six entries from 56
            // floats.
            int columns = (int) data[0];
            int count = (int) data[1] * columns;
            int offset = 2;
            int row = 0;
            int column = 0;
            for (int k = 0; k < count; k++) {
                PointF point1 = new PointF(data[offset], data[offset + 1]);
                PointF point2 = new PointF(data[offset + 2], data[offset + 3]);
                PointF point3 = new PointF(data[offset + 4], data[offset + 5]);
                PointF point4 = new PointF(data[offset + 6], data[offset + 7]);
                int value = (int) data[offset + 8];
                offset += 9;
                HHGridEntry entry = new HHGridEntry(point1, point2, point3, point4, value);
                entry.setRow(row);
                int nextColumn = column + 1;
                entry.setColumn(column);
                // With two columns, entries are numbered (0,0), (0,1), (1,0), (1,1) and so on; the
                // column wraps to 0 when it reaches columns.
                if (nextColumn == columns) {
                    row++;
                    column = 0;
                } else {
                    column = nextColumn;
                }
                entries.add(entry);
            }
            grid = entries;
        }
        // A null or empty grid draws nothing and leaves the smoothing state unchanged.
        if(grid != null && grid.size() > 0) {
            Paint paint = new Paint();
            Color color = Color.valueOf(0.0f, 0.0f, 1.0f, 0.5f);
            paint.setColor(color.toArgb());
            HHGridEntry e = grid.get(0);
            PointF static_1 = e.getTopLeft();
            PointF static_2 = e.getTopRight();
            // The reference distance is the unmapped distance from the first entry's top-left
            // corner to its top-right corner.
            float distanceGroundTruth = GeometryUtils.distance(static_1, static_2);
            PointF probe1 = new PointF(e.getX1(), e.getY1());
            PointF probe2 = new PointF(e.getX2(), e.getY2());

            if(mapper != null) {
                mapper.mapPoint(probe1);
                mapper.mapPoint(probe2);
            }

            float distancePredicted = GeometryUtils.distance(probe1, probe2);
            // The ratio of the mapped probe distance to the reference distance converts entry
            // sizes into view pixels.
            float scaleMeasured = distancePredicted / distanceGroundTruth;

            float sumOcrSize = 0.0f;

            for (HHGridEntry next : grid) {
                sumOcrSize += next.getInnerRadius();
            }

            // The average inner radius is scaled into view pixels. For example, radii 4 and 6 with
            // scale 2 give 10.
            float measuredSize = sumOcrSize * scaleMeasured / grid.size();
            // running average over at most ten measurements
            ScaledValue smoothed = (ScaledValue) smoother.state;
            int size = smoothed.count;
            // Under ten samples, count grows and scale holds their sum, so the result is a plain
            // mean. At ten, a tenth of the sum is removed before adding the new value. For
            // example, sum 100 with new value 20 becomes 90 + 20 = 110, giving radius 11.
            if(size >= 10) {
                float previousValue = smoothed.scale;
                smoothed.scale = previousValue - previousValue / (10);
            } else {
                smoothed.count = size + 1;
            }

            smoothed.scale += measuredSize;
            float currentValue = smoothed.scale / (float)smoothed.count;

            for (HHGridEntry next : grid) {
                PointF currPoint = next.getCenter();
                PointF tmpProbe = new PointF(currPoint.x, currPoint.y);
                if(mapper != null) {
                    mapper.mapPoint(tmpProbe);
                }
                // Every circle uses the same smoothed radius; only its centre differs per entry.
                canvas.drawCircle(tmpProbe.x, tmpProbe.y, currentValue, paint);
            }
        }
    }
}
