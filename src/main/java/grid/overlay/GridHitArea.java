/*
 * Models a four-cornered region and answers whether a point lies inside it. The constructor keeps
 * the corners and precomputes a bounding box and a corner average, and contains tests the exact
 * shape. The corners must go around the shape in order, or the edge test in contains checks the
 * wrong edges.
 */
package grid.overlay;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The four corners of a grid area, clockwise from top left.
 */
public final class GridHitArea {
    /**
     * The PointF objects are kept by reference, so changing one later moves that corner for
     * contains, but bounds and center keep their old values.
     */
    public final PointF topLeft;
    public final PointF topRight;
    public final PointF bottomRight;
    public final PointF bottomLeft;
    /** The smallest axis-aligned rectangle holding the four corners. */
    public final RectF bounds;
    /** The mean of the four corners. */
    public final PointF center;

    public GridHitArea(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        // Example: corners (0,0), (10,2), (9,12) and (-1,10) give left -1, top 0, right 10, bottom
        // 12.
        this.bounds = new RectF(
                Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomRight.x, bottomLeft.x)),
                Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomRight.y, bottomLeft.y)),
                Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomRight.x, bottomLeft.x)),
                Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomRight.y, bottomLeft.y)));
        // For the same corners this gives (4.5, 6). It is the average of the corners, which need
        // not equal the area centre of an irregular shape.
        this.center = new PointF(
                (topLeft.x + topRight.x + bottomRight.x + bottomLeft.x) / 4f,
                (topLeft.y + topRight.y + bottomRight.y + bottomLeft.y) / 4f);
    }

    /** Whether the point lies inside the quadrilateral (even-odd rule over its four edges). */
    public final boolean contains(PointF point) {
        PointF[] corners = new PointF[]{topLeft, topRight, bottomRight, bottomLeft};
        boolean inside = false;
        // j trails i by one and starts at the last corner, so every edge is visited once,
        // including bottomLeft to topLeft.
        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            PointF a = corners[i];
            PointF b = corners[j];
            // The first test keeps only edges that cross the horizontal line through the point,
            // which also keeps b.y - a.y from being zero in the division. The second test checks
            // whether the crossing lies to the right of the point. A point exactly on an edge may
            // fall on either side.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
