/*
 * Builds a rectified copy of a grid. The super constructor gets the original's cropped bitmap,
 * JPEG-encoded, with the same column and row counts. The four corner points are then mapped by a
 * perspective transform onto (0,0)–(w,h). Each original entry is copied with its corners passed
 * through mapPoint and its other data carried over. mapPoint reads warpMatrix, so the matrix is
 * set before the copy loop runs.
 */
package grid.overlay;

import android.graphics.PointF;
import android.graphics.RectF;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * A copy of [original] whose corners are warped onto an axis-aligned rectangle
 * the size of the original grid's bounding box.
 */
public final class PerspectiveGrid extends HHGrid {
    public final Mat warpMatrix;

    public PerspectiveGrid(HHGrid original) {
        super(
                BitmapEncoder.toHHGridImage(original.getCroppedBitmap()),
                original.getColumns(),
                original.getRows()
        );

        // Corner points of the whole grid, read as topLeft, topRight, bottomRight and bottomLeft.
        GridHitArea corners = original.getCornerPoints();

        PointF o_tl = corners.topLeft;
        PointF o_tr = corners.topRight;
        PointF o_br = corners.bottomRight;
        PointF o_bl = corners.bottomLeft;

        float minX = Math.min(o_tl.x, Math.min(o_tr.x, Math.min(o_br.x, o_bl.x)));
        float minY = Math.min(o_tl.y, Math.min(o_tr.y, Math.min(o_br.y, o_bl.y)));

        float maxX = Math.max(o_tl.x, Math.max(o_tr.x, Math.max(o_br.x, o_bl.x)));
        float maxY = Math.max(o_tl.y, Math.max(o_tr.y, Math.max(o_br.y, o_bl.y)));

        // Corners (10,20), (110,15), (115,95) and (5,100) give minX 5, maxX 115, so w is 110, and
        // minY 15, maxY 100, so h is 85.
        float w = maxX - minX;
        float h = maxY - minY;

        PointF t_tl = new PointF(0f, 0f);
        PointF t_tr = new PointF(w, 0f);
        PointF t_br = new PointF(w, h);
        PointF t_bl = new PointF(0f, h);

        float boundsLeft = Math.min(Math.min(Math.min(t_tl.x, t_tr.x), t_br.x), t_bl.x);
        float boundsTop = Math.min(Math.min(Math.min(t_tl.y, t_tr.y), t_br.y), t_bl.y);
        float boundsRight = Math.max(Math.max(Math.max(t_tl.x, t_tr.x), t_br.x), t_bl.x);
        float boundsBottom = Math.max(Math.max(Math.max(t_tl.y, t_tr.y), t_br.y), t_bl.y);
        new RectF(boundsLeft, boundsTop, boundsRight, boundsBottom);

        new PointF(
                (t_tl.x + t_tr.x + t_br.x + t_bl.x) / 4f,
                (t_tl.y + t_tr.y + t_br.y + t_bl.y) / 4f
        );
        // Point order must match between src4 and dst4, because the i-th source point maps to the
        // i-th target point: tl, tr, br, bl go to the rectangle's corners in that order.
        MatOfPoint2f src4 = new MatOfPoint2f(
                new Point(o_tl.x, o_tl.y),
                new Point(o_tr.x, o_tr.y),
                new Point(o_br.x, o_br.y),
                new Point(o_bl.x, o_bl.y)
        );
        MatOfPoint2f dst4 = new MatOfPoint2f(
                new Point(t_tl.x, t_tl.y),
                new Point(t_tr.x, t_tr.y),
                new Point(t_br.x, t_br.y),
                new Point(t_bl.x, t_bl.y)
        );
        // getPerspectiveTransform returns a 3×3 matrix from exactly these four point pairs.
        this.warpMatrix = Imgproc.getPerspectiveTransform(src4, dst4);

        for (HHGridEntry e : original.getEntries()) {
            // Copies are appended, in the original's order, to the list that this grid's
            // getEntries returns.
            List entries = getEntries();
            HHGridEntry copy = new HHGridEntry(
                    mapPoint(e.getTopLeft()),
                    mapPoint(e.getTopRight()),
                    mapPoint(e.getBottomRight()),
                    mapPoint(e.getBottomLeft()),
                    e.getOrigin());
            // Only the corner geometry is warped. Image, text, confidence, character, editable
            // flag, column, row and origin are passed over unchanged.
            copy.setImage(e.getImage());
            copy.setTextInImage(e.getTextInImage());
            copy.setTextInImageConfidence(e.getTextInImageConfidence());
            copy.setCharacter(e.getCharacter());
            copy.setEditable(e.getEditable());
            copy.setColumn(e.getColumn());
            copy.setRow(e.getRow());
            entries.add(copy);
        }
    }

    /** Applies the perspective warp to a single point. */
    public final PointF mapPoint(PointF p) {
        // The single point is wrapped in a list and packed into an N×1 two-channel float Mat, the
        // point format Core.perspectiveTransform reads.
        List points = CollectionsKt.listOf(new Point(p.x, p.y));
        Mat dst = new Mat();
        int size = points.size();
        Mat src;
        if (size > 0) {
            src = new Mat(size, 1, CvType.CV_32FC2);
            float[] buffer = new float[size * 2];
            // Coordinates are interleaved, so point i fills buffer[2i] and buffer[2i+1].
            for (int i = 0; i < size; i++) {
                Point point = (Point) points.get(i);
                int index = i * 2;
                buffer[index] = (float) point.x;
                buffer[index + 1] = (float) point.y;
            }
            src.put(0, 0, buffer);
        } else {
            src = new Mat();
        }
        // Each (x, y) becomes (x'/w, y'/w), where (x', y', w) is the matrix times (x, y, 1). A
        // pure translation by 5 in x maps (3, 4) to (8, 4).
        Core.perspectiveTransform(src, dst, warpMatrix);
        // Native Mat memory is released explicitly rather than left to garbage collection.
        src.release();
        ArrayList<Point> result = new ArrayList<>();
        int count = dst.rows();
        int type = dst.type();
        // The output must have one column, and its row count is the number of points.
        if (dst.cols() != 1) {
            throw new IllegalArgumentException("Input Mat should have one column\n" + dst);
        }
        result.clear();
        // The output is read back by its element type. dst keeps the input's CV_32FC2 type, so the
        // float branch is the one used here.
        if (type == CvType.CV_32SC2) {
            int[] values = new int[count * 2];
            dst.get(0, 0, values);
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                result.add(new Point(values[index], values[index + 1]));
            }
        } else if (type == CvType.CV_32FC2) {
            float[] values = new float[count * 2];
            dst.get(0, 0, values);
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                result.add(new Point(values[index], values[index + 1]));
            }
        } else {
            // Any element type other than the three handled ones throws.
            if (type != CvType.CV_64FC2) {
                throw new IllegalArgumentException("Input Mat should be of CV_32SC2, CV_32FC2 or CV_64FC2 type\n" + dst);
            }
            double[] values = new double[count * 2];
            dst.get(0, 0, values);
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                result.add(new Point(values[index], values[index + 1]));
            }
        }
        dst.release();
        // Only the first result is returned, which is the point mapped from p.
        return new PointF((float) result.get(0).x, (float) result.get(0).y);
    }
}
