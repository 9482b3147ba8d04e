package geometry;

import android.graphics.PointF;

/**
 * Plane geometry on grid points.
 */
public final class GeometryUtils {

    /** Euclidean distance between two points. */
    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }
}
