/*
 * Copies one camera frame into an OpenCV Mat, reads a grid from it and reports the result to an
 * AnalysisThrottle. detect reads the grid and hands its hit area to the session's GL task queue,
 * then blocks until that task yields the corner points. It then reads the grid again from a copy
 * turned by rotation. Each normal return from detect goes through publish, apart from the debug
 * path that starts a GridTask; publish renders the overlay bitmap and clears the throttle's busy
 * flag.
 */
package app.grid2;

import app.tasks.TaskRunnable;

import app.camera.DispatchRunnable;

import events.LayerStyle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.ImageConverter;

import grid.overlay.AccuracyMode;
import grid.overlay.BackgroundMode;
import grid.overlay.ColorMode;
import grid.overlay.EntryGrid;
import grid.overlay.GridDataValidator;
import grid.overlay.GridHitArea;
import grid.overlay.GridRenderer;
import grid.overlay.LabelMode;
import grid.overlay.NativeLoader;
import grid.overlay.OutlineMode;
import grid.overlay.PerspectiveGrid;

import gridtasks.GridTask;

import config.GridConfig;

import app.callbacks.OwnerCallback;

import androidx.fragment.app.FragmentActivity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.Image;
import android.util.SizeF;

import com.google.ar.core.Frame;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridEntry;
import com.torletec.holding.wgskit.WGSKit;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public final class GridCapture {
    public final ArSessionHolder sessionHolder;
    public final boolean debugEnabled;
    public Bitmap bitmap;
    /**
     * Filled in detect from the GL task's result; null if no grid was read or no corners came
     * back.
     */
    public float[][] corners;
    /**
     * Owned by this capture; detect releases only its rotated copies, not this Mat.
     */
    public final Mat matrix;
    public HHGrid grid;
    /**
     * Grid from the rotated copy, which GridOverlay builds its overlays from; null when the second
     * read is invalid.
     */
    public HHGrid rotatedGrid;
    public AnalysisThrottle listener;
    public final int rotation;

    public GridCapture(Frame frame, int rotation, AnalysisThrottle listener, ArSessionHolder sessionHolder, boolean debugEnabled) {
        this.rotation = rotation;
        this.listener = listener;
        this.sessionHolder = sessionHolder;
        this.debugEnabled = debugEnabled;
        Mat mat = new Mat();
        this.matrix = mat;
        // The image is closed on both paths: before a conversion failure is rethrown, and after a
        // successful copy.
        Image image = frame.acquireCameraImage();
        Intrinsics.checkNotNullExpressionValue(image, "acquireCameraImage(...)");
        try {
            ImageConverter.toMat(image, mat);
        } catch (Exception e) {
            image.close();
            throw e;
        }
        image.close();
    }

    /**
     * Renders grid into bitmap when it is set, then stamps the run time and clears busy on the
     * listener. An AnalysisTask for this capture is posted only when a grid existed, but the flag
     * is cleared either way.
     */
    public final void publish() {
        HHGrid currentGrid = grid;
        boolean shouldSendNotification = currentGrid != null;
        if (shouldSendNotification) {
            PerspectiveGrid perspective = new PerspectiveGrid(currentGrid);
            GridRenderer renderer;

            // Debug rendering colors circles by the text in the image, hides labels and uses a
            // zero threshold; the normal branch draws fixed green circles with the renderer's
            // default label mode.
            if (debugEnabled) {
                renderer = new GridRenderer(perspective);
                renderer.shape = OutlineMode.Circle;
                renderer.backgroundMode = BackgroundMode.None;
                renderer.labelMode = LabelMode.None;
                renderer.circleStyle = new LayerStyle(ColorMode.TextInImage, 0);
                renderer.confidenceThreshold = 0.0f;
            }
            else {
                renderer = new GridRenderer(perspective);
                renderer.shape = OutlineMode.Circle;
                renderer.backgroundMode = BackgroundMode.None;
                renderer.circleStyle = new LayerStyle(ColorMode.Fixed, GridRenderer.COLOR_GREEN);
            }
            bitmap = renderer.render();
        }
        AnalysisThrottle listener = this.listener;
        if (listener != null) {
            listener.lastRunTime = System.currentTimeMillis();
            listener.busy = false;
            if (shouldSendNotification) {
                listener.handler.post(new AnalysisTask(listener, this));
            }
        }
    }

    /**
     * Blocks the calling thread in monitor.wait until the GL task notifies; an interrupt during
     * that wait surfaces as InterruptedException.
     */
    public final void detect() throws InterruptedException {
        WGSKit.Companion companion = NativeLoader.kit;
        Mat frame = matrix;
        float[] data = companion.readGridWithMode(frame.nativeObj, AccuracyMode.Fast);
        boolean validGrid = GridDataValidator.isValid(data);
        if (validGrid) {
            EntryGrid wgsGrid = new EntryGrid(data, frame.cols(), frame.rows());
            // rows and cols become last indices, so the four entryAt calls pick the corner cells:
            // for 4 rows and 6 columns they are (0,0), (5,0), (5,3) and (0,3) as (column, row).
            int rows = wgsGrid.rows - 1;
            int cols = wgsGrid.cols - 1;
            HHGridEntry topLeft = wgsGrid.entryAt(0, 0);
            HHGridEntry topRight = wgsGrid.entryAt(cols, 0);
            HHGridEntry bottomRight = wgsGrid.entryAt(cols, rows);
            HHGridEntry bottomLeft = wgsGrid.entryAt(0, rows);
            Intrinsics.checkNotNull(topLeft);
            // Each corner cell offers its outer corner with a sign pair naming its direction:
            // -1,-1 top left, 1,-1 top right, 1,1 bottom right, -1,1 bottom left.
            PointF topLeftPoint = wgsGrid.dragPoint(topLeft.getTopLeft(), topLeft, -1, -1);
            Intrinsics.checkNotNull(topRight);
            PointF topRightPoint = wgsGrid.dragPoint(topRight.getTopRight(), topRight, 1, -1);
            Intrinsics.checkNotNull(bottomRight);
            PointF bottomRightPoint = wgsGrid.dragPoint(bottomRight.getBottomRight(), bottomRight, 1, 1);
            Intrinsics.checkNotNull(bottomLeft);
            PointF bottomLeftPoint = wgsGrid.dragPoint(bottomLeft.getBottomLeft(), bottomLeft, -1, 1);
            GridHitArea hitArea = new GridHitArea(topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint);
            Ref.ObjectRef cornersRef = new Ref.ObjectRef();
            GlTaskQueue executor = this.sessionHolder.executor;
            DispatchRunnable runnable = new DispatchRunnable(this, hitArea, cornersRef, 10);
            TaskRunnable taskRunnable = new TaskRunnable(runnable, 22, executor);
            // The task is queued while this thread holds the monitor, so its notify cannot come
            // before the wait. Block until the queued task has filled in the corners
            synchronized (executor.monitor) {
                synchronized (executor.lock) {
                    executor.tasks.add(taskRunnable);
                }
                executor.monitor.wait();
            }
            // cornersRef.element is read only after the wait; a null result skips straight to
            // publish without setting grid.
            float[][] _origCorners = (float[][]) cornersRef.element;
            if (_origCorners != null) {
                corners = _origCorners;
                Bitmap fullFrame = Bitmap.createBitmap(frame.cols(), frame.rows(), Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(fullFrame, "createBitmap(...)");
                Utils.matToBitmap(frame, fullFrame);
                grid = new HHGrid(data, fullFrame);
                int angle = rotation;
                Mat rotatedFrame = frame;
                // rotation picks the OpenCV turn: 90 clockwise, 180, or 270 as 90
                // counterclockwise. A rotation of 0 leaves rotatedFrame as the original Mat, so
                // the second read sees the same pixels.
                if (angle != 0 && Math.abs(angle) >= 1) {
                    boolean rotate90 = Math.abs(angle - 90) < 1;
                    boolean rotate180 = Math.abs(angle - 180) < 1;
                    boolean rotate270 = Math.abs(angle - 270) < 1;
                    rotatedFrame = new Mat();
                    if (rotate90) {
                        Core.rotate(frame, rotatedFrame, Core.ROTATE_90_CLOCKWISE);

                    }
                    else if (rotate180) {
                        Core.rotate(frame, rotatedFrame, Core.ROTATE_180);

                    }
                    else if (rotate270) {
                        Core.rotate(frame, rotatedFrame, Core.ROTATE_90_COUNTERCLOCKWISE);
                    }
                }
                float[] data2 = companion.readGridWithMode(rotatedFrame.nativeObj, AccuracyMode.Fast);
                boolean validGrid2 = GridDataValidator.isValid(data2);
                if (validGrid2) {
                    Bitmap rotatedFullFrame = Bitmap.createBitmap(rotatedFrame.cols(), rotatedFrame.rows(), Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(rotatedFullFrame, "createBitmap(...)");
                    Utils.matToBitmap(rotatedFrame, rotatedFullFrame);
                    rotatedGrid = new HHGrid(data2, rotatedFullFrame);
                }
                else {
                    rotatedGrid = null;
                }
                // A rotated copy is this frame's own; the session's matrix stays.
                if (rotatedFrame != frame) {
                    rotatedFrame.release();
                }
                HHGrid g1 = grid;
                if (g1 != null) {
                    HHGrid g2 = rotatedGrid;
                    if (g2 != null) {
                        // The two reads must agree in size, either exactly or with rows and
                        // columns swapped by a quarter turn: 3 by 5 matches 3 by 5 or 5 by 3. Any
                        // other pair falls through to publish.
                        boolean b1 = g1.getRows() == g2.getRows() && g1.getColumns() == g2.getColumns();
                        if (b1 || g1.getRows() == g2.getColumns() && g1.getColumns() == g2.getRows()) {
                            // Only debug mode with an activity starts a GridTask on the rotated
                            // grid; that path returns without publish, so the listener's busy flag
                            // is not cleared here.
                            if (debugEnabled) {
                                FragmentActivity activity = this.sessionHolder.activity;
                                if (activity != null) {
                                    HHGrid gGrid = rotatedGrid;
                                    if (gGrid != null) {
                                        GridTask gridTask = new GridTask(gGrid, new OwnerCallback(this, 16));
                                        GridConfig config = new GridConfig();
                                        SizeF avgSz = gGrid.getAverageCellSize();
                                        // Irregular means the cell height exceeds the average by
                                        // more than 15 percent: 24 over an average of 20 gives 1.2
                                        // and counts, while 22 over 20 gives 1.1 and does not.
                                        boolean isIrregular = gGrid.getCellSize().getHeight() / avgSz.getHeight() > 1.15f;
                                        float averageCellHeight = gGrid.getAverageCellSize().getHeight();
                                        PerspectiveGrid perspective = new PerspectiveGrid(gGrid);
                                        // targetHeight scales the average cell height from grid to
                                        // perspective size: average 20, perspective height 600 and
                                        // grid height 400 give 20 times 1.5 = 30. A regular grid
                                        // gets -1 instead.
                                        float heightRatio = perspective.getGridHeight() / gGrid.getGridHeight();
                                        float value = averageCellHeight * heightRatio;
                                        if (isIrregular) {
                                            config.targetHeight = value;
                                        }
                                        else {
                                            config.targetHeight = -1.0f;
                                        }
                                        gridTask.start(config, activity);
                                        return;
                                    }
                                }
                            }
                            this.publish();
                            return;
                        }
                    }
                }
            }
        }
        // Reached when the first read is invalid, no corners come back, the second read is invalid
        // or the two sizes disagree.
        this.publish();
    }
}
