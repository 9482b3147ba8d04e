/*
 * Computes distances and segment-intersection tests on PointF values; the intersection test is
 * built on orientation signs from a cross product.
 */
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

    /** Whether segment a1-a2 and segment b1-b2 cross or touch. */
    public static boolean segmentsIntersect(PointF a1, PointF a2, PointF b1, PointF b2) {
        float d1 = cross(b1, b2, a1);
        float d2 = cross(b1, b2, a2);
        float d3 = cross(a1, a2, b1);
        float d4 = cross(a1, a2, b2);
        // Strictly opposite signs on both lines mean a proper crossing: (0,0)-(2,2) against
        // (0,2)-(2,0) gives d1=-4, d2=4, d3=4 and d4=-4.
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        // A zero means an endpoint lies on the other segment's line. The bounding-box test then
        // decides whether that endpoint falls within the segment, which covers touching ends and
        // collinear overlaps.
        return (d1 == 0 && onSegment(b1, b2, a1)) || (d2 == 0 && onSegment(b1, b2, a2))
                || (d3 == 0 && onSegment(a1, a2, b1)) || (d4 == 0 && onSegment(a1, a2, b2));
    }

    /** Cross product of (b - a) and (p - a): its sign tells which side of a-b the point p is on. */
    private static float cross(PointF a, PointF b, PointF p) {
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
    }

    /** Whether p, known to lie on the line a-b, lies within the segment's bounding box. */
    private static boolean onSegment(PointF a, PointF b, PointF p) {
        return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
    }
}
