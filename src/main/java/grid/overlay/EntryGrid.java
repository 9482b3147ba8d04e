/*
 * Builds a row-major grid of HHGridEntry quads from a flat float array and finds entries by column
 * and row. The array starts with the column and row counts, followed by nine floats per cell:
 * top-left, top-right, bottom-right and bottom-left corners, then an origin value. width and
 * height clamp the points that dragPoint returns to the image area.
 */
package grid.overlay;

import android.graphics.PointF;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;

/** A parsed [cols x rows] grid. */
public final class EntryGrid {

    /**
     * Holds the ArrayList<HHGridEntry> of the entries (the library constructors and members that
     * stored other things are in EntryGridInternals).
     */
    public final Object storage;

    public final int width;
    public final int height;
    public int cols;
    public int rows;

    public EntryGrid(float[] data, int width, int height) {
        this.width = width;
        this.height = height;

        ArrayList<HHGridEntry> list = new ArrayList<>();

        int cols = (int) data[0];
        int rows = (int) data[1];

        this.cols = cols;
        this.rows = rows;

        // The array length is not checked here, so it must hold at least 2 + 9 × count floats or
        // indexing throws. For 3 columns by 2 rows, count 6 reads 56 floats.
        int count = cols * rows;

        int index = 2;
        int row = 0;
        int col = 0;

        for (int i = 0; i < count; i++) {
            PointF tl = new PointF(data[index++], data[index++]);
            PointF tr = new PointF(data[index++], data[index++]);
            PointF br = new PointF(data[index++], data[index++]);
            PointF bl = new PointF(data[index++], data[index++]);

            int origin = (int) data[index++];

            HHGridEntry entry = new HHGridEntry(tl, tr, br, bl, origin);

            entry.setRow(row);
            entry.setColumn(col);

            // The column advances and wraps to the next row, so the list position equals row *
            // cols + col. With 3 columns, the fifth entry (index 4) gets row 1, column 1.
            col++;
            if (col == cols) {
                row ++;
                col = 0;
            }

            list.add(entry);
        }

        this.storage = list;
    }

    public final HHGridEntry entryAt(int col, int row) {
        // Coordinates out of range return null instead of throwing.
        if (col < 0 || col >= this.cols || row < 0 || row >= this.rows) return null;

        return ((ArrayList<HHGridEntry>)this.storage).get(row * this.cols + col);
    }

    public final PointF dragPoint(PointF point, HHGridEntry center, int dx, int dy) {
        PointF result = new PointF(point.x, point.y);

        // Each axis moves by the point's own distance from the entry centre times dx or dy. Point
        // x 10, centre x 30: dx 1 gives 30, and dx -1 gives -10, which the clamp below raises to
        // 0.
        result.x += Math.abs(center.getCenter().x - result.x) * (float)dx;
        result.y += Math.abs(center.getCenter().y - result.y) * (float)dy;

        // Results are kept within [0, width-1] and [0, height-1].
        if (result.x < 0f) result.x = 0f;
        if (result.x > this.width - 1) result.x = this.width - 1;
        if (result.y < 0f) result.y = 0f;
        if (result.y > this.height - 1) result.y = this.height - 1;

        return result;
    }
}
