/*
 * Carries one detection result from a GridAnalyzer to the HHGridCameraView that is its host. The
 * result is the flat grid array, the frame, its rotation and the transform of the analysis output.
 * run stores the frame, rotation and validity under the view's frameLock for detectGrid. It builds
 * a mapper from analysis coordinates to preview coordinates when the preview has an output
 * transform. Then it passes the grid to the overlay and reports the scan status to the detection
 * view.
 */
package app.grid3;

import app.tasks.GridAnalyzer;

import androidx.camera.view.transform.CoordinateTransform;
import androidx.camera.view.transform.OutputTransform;

import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import grid.overlay.GridDataValidator;

import org.opencv.core.Mat;

/**
 * Publishes a new detection result to the camera view and its overlay.
 */
public final class GridDataUpdater implements Runnable {
    public final GridAnalyzer owner;
    public final float[] gridData;
    public final Mat frame;
    public final int rotationDegrees;
    public final OutputTransform transform;

    public GridDataUpdater(GridAnalyzer owner, float[] gridData, Mat frame, int rotationDegrees, OutputTransform geometryTransform) {
        this.owner = owner;
        this.gridData = gridData;
        this.frame = frame;
        this.rotationDegrees = rotationDegrees;
        this.transform = geometryTransform;
    }

    @Override
    public final void run() {
        final GridAnalyzer analyzer = owner;
        final float[] gridData = this.gridData;
        // If host is any other type, the cast throws ClassCastException.
        HHGridCameraView hhGridCameraView = (HHGridCameraView) analyzer.host;
        // Frame, rotation and validity change together under frameLock, so detectGrid never
        // sees a mix of two results.
        synchronized (hhGridCameraView.frameLock) {
            hhGridCameraView.latestFrame = this.frame;
            hhGridCameraView.latestRotation = this.rotationDegrees;
            hhGridCameraView.hasResult = GridDataValidator.isValid(gridData);
        }
        // This can be null, in which case no mapper is built and the overlay draws entry points
        // unmapped.
        OutputTransform previewTransform = hhGridCameraView.previewView.getOutputTransform();
        CoordinateTransform mapper = null;
        if (previewTransform != null) {
            mapper = new CoordinateTransform(transform, previewTransform);
        }
        GridOverlayView gridOverlayView = hhGridCameraView.overlayView;
        // Only the length is tested here, so a non-empty array that fails isValid still redraws
        // while hasResult stays false.
        boolean hasData = gridData.length != 0;
        // redraw when there is data now or there was data before
        if (gridOverlayView.dirty | hasData) {
            gridOverlayView.gridData = gridData;
            gridOverlayView.mapper = mapper;
            // Example: the previous result had data (dirty true) and the new one is empty. The
            // overlay redraws once with the empty array and dirty becomes false, so later empty
            // results skip invalidate.
            gridOverlayView.dirty = hasData;
            gridOverlayView.invalidate();
        }
        boolean condition = hhGridCameraView.hasResult;
        HHGridDetectionView hHGridDetectionView = hhGridCameraView.detectionView;
        // Passes null, then the validity flag, then 1 for a valid result or 0 for an invalid one.
        hHGridDetectionView.updateScanStatus(null, condition, condition ? 1 : 0);
    }
}
