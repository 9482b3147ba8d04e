/*
 * Three static projections over an ARCore Frame. computeHitPoints maps a quad's corners from image
 * pixels to view coordinates. worldPosition turns those view points into 3D positions through
 * instant placement hit tests. project maps a world point back to view pixels through the camera's
 * view and projection matrices. computeHitPoints's output is the input of worldPosition, and both
 * keep the same corner order.
 */
package util;

import android.graphics.PointF;
import android.opengl.Matrix;

import com.google.ar.core.Camera;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Pose;

import grid.overlay.GridHitArea;

import java.util.List;

/**
 * Moves points between the AR camera image, the view and the world.
 */
public final class ViewProjector {
    /** Distance, in metres, assumed for an instant placement hit before tracking refines it. */
    public static final float APPROXIMATE_DISTANCE = 0.5f;

    /**
     * The quad's corners (camera image pixels, clockwise from top left) as view points: x, y of
     * each corner in turn.
     */
    public static float[] computeHitPoints(Frame frame, GridHitArea quad) {
        float[] imagePoints = new float[]{
                quad.topLeft.x, quad.topLeft.y,
                quad.topRight.x, quad.topRight.y,
                quad.bottomRight.x, quad.bottomRight.y,
                quad.bottomLeft.x, quad.bottomLeft.y};
        float[] viewPoints = new float[8];
        // All four points are converted in one call; VIEW coordinates depend on the display
        // geometry the session was given.
        frame.transformCoordinates2d(Coordinates2d.IMAGE_PIXELS, imagePoints, Coordinates2d.VIEW, viewPoints);
        return viewPoints;
    }

    /**
     * World positions (x, y, z) of the four view points, from instant placement hits; null when a
     * corner has no hit.
     */
    public static float[][] worldPosition(Frame frame, GridHitArea quad, float[] viewPoints) {
        float[][] corners = new float[4][];
        for (int i = 0; i < 4; i++) {
            // Corner i lies at viewPoints[2i] and viewPoints[2i+1]; instant placement assumes it
            // is APPROXIMATE_DISTANCE away until tracking knows better.
            List<HitResult> hits = frame.hitTestInstantPlacement(viewPoints[2 * i], viewPoints[2 * i + 1], APPROXIMATE_DISTANCE);
            if (hits.isEmpty()) {
                // One missing corner discards the whole quad, so callers get either four corners
                // or null.
                return null;
            }
            // Only the first hit is used; its pose translation becomes the corner's world
            // position.
            Pose pose = hits.get(0).getHitPose();
            corners[i] = new float[]{pose.tx(), pose.ty(), pose.tz()};
        }
        return corners;
    }

    /** A world point projected into a view of the given size, in view pixels. */
    public static PointF project(Frame frame, int width, int height, float x, float y, float z) {
        Camera camera = frame.getCamera();
        float[] viewMatrix = new float[16];
        float[] projectionMatrix = new float[16];
        camera.getViewMatrix(viewMatrix, 0);
        // Near and far planes at 0.1 and 100 metres; no clipping is done afterwards, so points
        // outside that range still get a position.
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        float[] viewProjection = new float[16];
        Matrix.multiplyMM(viewProjection, 0, projectionMatrix, 0, viewMatrix, 0);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, viewProjection, 0, new float[]{x, y, z, 1f}, 0);
        // Perspective divide by w, which is used as it comes.
        float ndcX = clip[0] / clip[3];
        float ndcY = clip[1] / clip[3];
        // NDC -1..1 maps to 0..width, and y is flipped because view y grows downwards. Example:
        // NDC (0, 0.5) in a 1080 by 1920 view gives (540, 480).
        return new PointF((ndcX + 1f) / 2f * width, (1f - ndcY) / 2f * height);
    }
}
