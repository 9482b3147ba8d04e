package app.grid3;

import app.tasks.GridAnalyzer;

import app.camera.DispatchRunnable;

import grid.overlay.NativeLoader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import org.opencv.core.Mat;

import smoothing.SmoothingState;

import detection.DetectionView;

/**
 * Stacks the camera preview and the grid overlay over the same bounds.
 */
public final class HHGridCameraView extends ViewGroup implements DetectionView {
    public final HHGridDetectionView detectionView;
    public final String logTag = "HHGridDetectionViewCameraX";

    public boolean hasResult = false;
    public Mat latestFrame = null;
    public int latestRotation = 0;

    public final PreviewView previewView;
    public final GridOverlayView overlayView;
    public final GridAnalyzer gridAnalyzer;

    public final Object frameLock = new Object();

    public Preview preview = null;

    /**
     * Never changes. setRealTimeOCR only logs a warning.
     */
    public final boolean realTimeOcrEnabled = true;

    public HHGridCameraView(Context context, HHGridDetectionView owner) {
        super(context);

        detectionView = owner;
        previewView = new PreviewView(context);
        overlayView = new GridOverlayView(context);
        overlayView.smoother = new SmoothingState(17);
        gridAnalyzer = new GridAnalyzer(this);
        // reading the field runs the loader's static setup
        Object nativeState = NativeLoader.eventHandler;
        previewView.setVisibility(View.VISIBLE);
        previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);

        addView(previewView);
        // The overlay is added second, so it draws above the preview.
        addView(overlayView);
    }

    @Override
    public final HHGrid detectGridAt(float x, float y) {
        return detectGrid();
    }

    public final HHGridDetectionView getOwner() {
        return detectionView;
    }

    /**
     * Whether the grid layout is extracted in real time.
     * @return true if real time OCR is enabled
     */
    public boolean getRealTimeOCR() {
        return realTimeOcrEnabled;
    }

    /**
     * Real time OCR is not supported by this view; the call only logs a warning.
     */
    @Override
    public void setRealTimeOCR(boolean enabled) {
        Log.w(logTag, "OCR is not supported by the CameraX Detection View.");
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        Context context = getContext();
        // The camera provider is a process-wide instance; its future is shared by every caller.
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(context);

        // The completion listener, which receives this view and lifecycleOwner, runs on the main
        // executor of this view's context.
        providerFuture.addListener(new DispatchRunnable(providerFuture, this, lifecycleOwner, 12), ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Fetch the current grid layout.
     * @return an instance of HHGrid describing the current grid layout.
     */
    @Override
    public final HHGrid detectGrid() {
        // Extraction runs while holding frameLock. GridDataUpdater.run therefore waits until it
        // finishes, and the frame and rotation always come from the same update.
        synchronized (frameLock) {
            return GridAnalyzer.extractGrid(latestFrame, latestRotation);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children get this view's bounds minus padding, in local coordinates. For l 0, r
        // 1080 and 16 pixels of padding on each side, they span 16 to 1064.
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        previewView.layout(left, top, right, bottom);
        overlayView.layout(left, top, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children receive the parent's specs unchanged, without subtracting padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        previewView.measure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
