/*
 * Keeps the grid overlays shown over the AR view and decides which new captures replace which.
 * processFrames turns each queued GridCapture into a GridQuad and projects its 3D corners to
 * screen points with the current frame. It keeps the quad only if it covers the screen center,
 * then either adds it or lets it replace a matching overlay with a lower score. Changes are staged
 * in pending and removed until flushViews applies them to the close buttons in the detection view.
 */
package app.grid2;

import geometry.GeometryUtils;
import util.ViewProjector;

import grid.overlay.GridHitArea;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import com.google.ar.core.Frame;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class GridOverlay implements View.OnClickListener {
    /**
     * View size in pixels; it is both the projection target and the source of the screen center
     * used by isInside.
     */
    public int viewHeight;
    public int viewWidth;
    public final HHGridDetectionView detectionView;
    public final ArSessionHolder sessionHolder;
    /**
     * detected holds every overlay currently kept. pending holds those whose close button is not
     * yet added, and removed holds those whose button must come off. incoming holds captures
     * waiting for processFrames.
     */
    public final ArrayList detected;
    public final ArrayList pending;
    public final ArrayList removed;
    public final ArrayList incoming;
    public final float[] highlightColor;
    public final float[] dimColor;
    public View selectedView;

    public GridOverlay(HHGridDetectionView detectionView, ArSessionHolder sessionHolder) {
        Intrinsics.checkNotNullParameter(detectionView, "detectionView");
        this.detectionView = detectionView;
        this.sessionHolder = sessionHolder;
        this.detected = new ArrayList();
        this.pending = new ArrayList();
        this.removed = new ArrayList();
        this.incoming = new ArrayList();
        this.highlightColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        this.dimColor = new float[]{0.25f, 0.25f, 0.25f, 1.0f};
    }

    /**
     * Straight-line distance over the first three components of each array; (0,0,0) to (3,4,0)
     * gives 5.
     */
    public static float distance(float[] point1, float[] point2) {
        float dx = point1[0] - point2[0];
        float dy = point1[1] - point2[1];
        float dz = point1[2] - point2[2];
        return (float) Math.sqrt(dz * dz + (dy * dy + (dx * dx)));
    }

    /**
     * Cell count dominates the score: each cell adds 1000, total text confidence adds 100 per
     * unit, and the mean of grid width and height adds itself. A 4 by 5 grid with confidence 0.8
     * and size 300 by 200 scores 20000 + 80 + 250 = 20330.
     */
    public static float score(GridQuad overlay) {
        HHGrid grid = overlay.grid;
        int columns = grid.getColumns();
        float cellScore = grid.getRows() * columns;
        float confidence = grid.getTotalTextConfidence();
        float gridWidth = grid.getGridWidth();
        float sizeScore = (grid.getGridHeight() + gridWidth) / 2.0f;
        return 100 * confidence + cellScore * 1000.0f + sizeScore;
    }

    /**
     * Largest distance from the center to any of the four 3D corners, used as the overlay's reach
     * when matching.
     */
    public static float maxDistance(GridQuad overlay) {
        float[] center = overlay.center;
        return Math.max(Math.max(Math.max(distance(center, overlay.topLeft), distance(center, overlay.topRight)), distance(center, overlay.bottomRight)), distance(center, overlay.bottomLeft));
    }

    /**
     * True only when the projected hit area contains the point at half the view width and height;
     * no hit area means false.
     */
    public final boolean isInside(GridQuad overlay) {
        GridHitArea hitArea = overlay.hitArea;
        if (hitArea == null) {
            return false;
        }
        PointF centerScreenPoint = new PointF(viewWidth / 2.0f, viewHeight / 2.0f);
        return hitArea.contains(centerScreenPoint);
    }

    public final void processFrames(Frame frame, Context context) throws IOException {
        Iterator iterator = incoming.iterator();
        while (iterator.hasNext()) {
            GridCapture capture = (GridCapture) iterator.next();
            HHGrid rotatedGrid = capture.rotatedGrid;
            GridQuad overlay;
            Bitmap bitmap;
            float[][] corners;
            // A capture missing its rotated grid, bitmap or corners is skipped; the corners go to
            // GridQuad in reverse index order, 3 down to 0.
            if (rotatedGrid != null && (bitmap = capture.bitmap) != null && (corners = capture.corners) != null) {
                overlay = new GridQuad(rotatedGrid, corners[3], corners[2], corners[1], corners[0], bitmap, context);
            } else {
                overlay = null;
            }
            if (overlay == null) {
                continue;
            }
            // Projection must come first, since isInside and the overlap test both read the hit
            // area it sets.
            computeCorners(overlay, frame);
            if (!isInside(overlay)) {
                continue;
            }
            // Nearest already detected overlay by center distance
            GridQuad match = null;
            float bestDist = Float.MAX_VALUE;
            for (GridQuad existing : (ArrayList<GridQuad>) detected) {
                float dist = distance(existing.center, overlay.center);
                if (dist < bestDist) {
                    match = existing;
                    bestDist = dist;
                }
            }
            // The nearest overlay matches only if the centers are no farther apart than the two
            // reaches added: reaches 0.2 and 0.15 accept centers up to 0.35 apart.
            if (match != null) {
                float overlayReach = maxDistance(overlay);
                float reach = maxDistance(match) + overlayReach;
                if (!(distance(overlay.center, match.center) <= reach)) {
                    match = null;
                }
            }
            // With no near center, any kept overlay whose screen area overlaps this one matches
            // instead; the bounding-box test rules out distant areas before the edge checks.
            if (match == null) {
                GridHitArea hitArea1 = overlay.hitArea;
                if (hitArea1 != null) {
                    search:
                    for (GridQuad existing : (ArrayList<GridQuad>) detected) {
                        GridHitArea hitArea2 = existing.hitArea;
                        if (hitArea2 == null) {
                            continue;
                        }
                        if (!hitArea2.bounds.intersect(hitArea1.bounds)) {
                            continue;
                        }
                        // Each corner list repeats its first point so that index i+1 closes the
                        // fourth edge back to the start.
                        PointF[] hitArea2Array = new PointF[]{hitArea2.topLeft, hitArea2.topRight, hitArea2.bottomRight, hitArea2.bottomLeft, hitArea2.topLeft};
                        PointF[] hitArea1Array = new PointF[]{hitArea1.topLeft, hitArea1.topRight, hitArea1.bottomRight, hitArea1.bottomLeft, hitArea1.topLeft};
                        // Crossing edges mean the two areas overlap
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 4; j++) {
                                if (GeometryUtils.segmentsIntersect(hitArea2Array[i], hitArea2Array[i + 1], hitArea1Array[j], hitArea1Array[j + 1])) {
                                    match = existing;
                                    break search;
                                }
                            }
                        }
                        // Otherwise one area may lie inside the other
                        if (hitArea2.contains(hitArea1.center) || hitArea1.contains(hitArea2.center)) {
                            match = existing;
                            break search;
                        }
                    }
                }
            }

            // No match adds a new overlay. A match is replaced only by a strictly higher score, so
            // a tie or a lower score drops the new capture.
            if (match == null) {
                pending.add(overlay);
                detected.add(overlay);
            } else if (score(overlay) > score(match)) {
                // A match still pending has no button on screen yet: it only leaves pending.
                if (!pending.remove(match)) removed.add(match);
                detected.remove(match);
                pending.add(overlay);
                detected.add(overlay);
            }
        }

        incoming.clear();
    }

    /**
     * Applies the staged changes: buttons of replaced overlays lose their listener and are
     * removed, while new overlays' buttons get this object as listener and are added. Both lists
     * are then emptied.
     */
    public final void flushViews() {
        Iterator iterator = removed.iterator();
        HHGridDetectionView container = detectionView;

        while (iterator.hasNext()) {
            GridQuad removedGrid = (GridQuad) iterator.next();
            View button = removedGrid.closeButton;
            button.setOnClickListener((View.OnClickListener) null);
            container.removeView(button);
        }

        removed.clear();
        iterator = pending.iterator();

        while (iterator.hasNext()) {
            GridQuad pendingGrid = (GridQuad) iterator.next();
            pendingGrid.closeButton.setOnClickListener(this);
            container.addView(pendingGrid.closeButton);
        }

        pending.clear();
    }

    /**
     * Projects each 3D corner through the frame into a view of viewWidth by viewHeight and stores
     * the four screen points as a fresh hit area.
     */
    public final void computeCorners(GridQuad grid, Frame frame) {
        int width = viewWidth;
        int height = viewHeight;
        float[] corner = grid.topLeft;
        PointF topLeftPoint = ViewProjector.project(frame, width, height, corner[0], corner[1], corner[2]);
        width = viewWidth;
        height = viewHeight;
        corner = grid.topRight;
        PointF topRightPoint = ViewProjector.project(frame, width, height, corner[0], corner[1], corner[2]);
        width = viewWidth;
        height = viewHeight;
        corner = grid.bottomRight;
        PointF bottomRightPoint = ViewProjector.project(frame, width, height, corner[0], corner[1], corner[2]);
        width = viewWidth;
        height = viewHeight;
        corner = grid.bottomLeft;
        PointF bottomLeftPoint = ViewProjector.project(frame, width, height, corner[0], corner[1], corner[2]);
        grid.hitArea = new GridHitArea(topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint);
    }

    @Override
    public final void onClick(View view) {
        synchronized(this) {
            selectedView = view;
        }
    }
}
