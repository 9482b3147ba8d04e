/*
 * Hosts a camera preview and reads grid data from its frames with a native detector. Each frame
 * passed to processFrame is converted into its RGBA Mat, copied into latestFrame under frameLock,
 * and run through the fast readGrid; the outcome sets gridDetected and is posted to the main
 * thread. detectGrid works on demand from that stored copy, rotating it and rerunning detection in
 * Accurate mode to build an HHGrid with a bitmap. It returns null until at least one frame has
 * been processed. The lifecycle callbacks change the camera view's flags under its syncObject and
 * then call updateState.
 */
package app.camera.grid;

import util.ImageConverter;

import grid.overlay.DeferredAction;
import grid.overlay.AccuracyMode;
import grid.overlay.GridDataValidator;
import grid.overlay.NativeLoader;

import detection.DetectionView;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import app.camera2.CameraFrame;
import app.camera2.CvCameraView;
import app.camera2.FrameListener;
import app.camera2.CameraViewCore;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public final class GridCameraView extends ViewGroup implements FrameListener, DetectionView {
    public final HHGridDetectionView owner;

    public final String logTag = "HHGridDetectionViewOpenCV";

    public final CvCameraView cameraView;

    /**
     * Guards latestFrame so that detectGrid never reads it while processFrame is replacing it.
     */
    public final Object frameLock = new Object();

    /**
     * Written on every processFrame call from the fast readGrid result, outside frameLock.
     */
    public boolean gridDetected;

    /**
     * Null until the first frame arrives; after that, each processFrame call replaces it with a
     * fresh clone.
     */
    public Mat latestFrame;

    /**
     * Fixed at true, and setRealTimeOCR only logs, so getRealTimeOCR always returns true.
     */
    public final boolean realTimeOCR = true;

    public GridCameraView(Context context, HHGridDetectionView owner) {
        super(context);
        this.owner = owner;
        this.cameraView = new CvCameraView(context);

        // Touches NativeLoader so that its static initialization runs
        Object nativeLoader = NativeLoader.kit;

        cameraView.setVisibility(View.VISIBLE);
        // Registering this view as the listener is what routes frames into processFrame.
        cameraView.setCvCameraViewListener(this);

        addView(cameraView);
    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
        CameraViewCore view = this.cameraView;
        // Flag changes and updateState run under the camera view's own lock, so the state it
        // evaluates is never half-updated.
        synchronized (view.syncObject) {
            view.enabled = false;
            view.updateState();
            return;
        }
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        CameraViewCore view = this.cameraView;
        synchronized (view.syncObject) {
            view.enabled = true;
            view.updateState();
            return;
        }
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        CameraViewCore view = this.cameraView;
        synchronized (view.syncObject) {
            // Sets the permission flag unconditionally, with no check made here.
            view.cameraPermissionGranted = true;
            view.updateState();
            return;
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        CameraViewCore view = this.cameraView;
        synchronized (view.syncObject) {
            view.enabled = false;
            view.updateState();
            return;
        }
    }

    public final HHGridDetectionView getOwner() {
        return this.owner;
    }

    public boolean getRealTimeOCR() {
        return this.realTimeOCR;
    }

    @Override
    public void setRealTimeOCR(boolean enabled) {
        Log.w(logTag, "OCR is not supported by the OpenCV Detection View.");
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = this.getPaddingLeft();
        // Child bounds are in this view's own coordinates, so right is the width minus right
        // padding; with l=0, r=1080 and 16px padding on each side the camera spans x 16 to 1064.
        int paddingRight = (r - l) - this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = (b - t) - this.getPaddingBottom();

        cameraView.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The camera view receives the same constraints this view was given.
        cameraView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final HHGrid detectGridAt(float x, float y) {
        // The touch point is ignored, so detection always covers the whole frame.
        return this.detectGrid();
    }

    @Override
    public final HHGrid detectGrid() {
        final Mat tempMat = new Mat();
        synchronized (frameLock) {
            Mat frame = latestFrame;
            if (frame == null) {
                return null;
            }
            // Rotating into tempMat while holding the lock lets the slower native read below run
            // unlocked; a 1280x720 frame becomes 720x1280.
            Core.rotate(frame, tempMat, Core.ROTATE_90_CLOCKWISE);
        }
        float[] data = NativeLoader.kit.readGridWithMode(tempMat.nativeObj, AccuracyMode.Accurate);

        if (!GridDataValidator.isValid(data)) {
            // Frees the native memory of the copy before giving up.
            tempMat.release();
            return null;
        }
        // Sized from the rotated Mat, so for the example above the bitmap is 720 wide and 1280
        // tall.
        Bitmap bitmap = Bitmap.createBitmap(tempMat.cols(), tempMat.rows(), Bitmap.Config.ARGB_8888);

        Utils.matToBitmap(tempMat, bitmap);
        tempMat.release();
        return new HHGrid(data, bitmap);
    }

    @Override
    public void onCameraStarted() {}

    @Override
    public void onCameraStopped() {}

    // Image Processing
    @Override
    public Mat processFrame(CameraFrame inputFrame) {
        Image image = inputFrame.image;
        Mat rgbaFrame = inputFrame.rgba;

        ImageConverter.toMat(image, rgbaFrame);

        synchronized (frameLock) {
            // Stores a copy for detectGrid: the image handler releases the frame's own Mat after
            // drawing it.
            latestFrame = rgbaFrame.clone();
        }
        // Runs on the unrotated frame, unlike detectGrid, which uses the rotated copy and Accurate
        // mode.
        float[] gridData = NativeLoader.kit.readGrid(rgbaFrame.nativeObj);

        boolean detectionFound;
        if (GridDataValidator.isValid(gridData)) {
            detectionFound = true;
        } else {
            detectionFound = false;
        }
        gridDetected = detectionFound;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posts a DeferredAction to the main looper's queue, carrying 1 when a grid was found and
        // 0 otherwise.
        mainHandler.post(new DeferredAction(detectionFound ? 1 : 0, 1, this));
        return rgbaFrame;
    }
}
