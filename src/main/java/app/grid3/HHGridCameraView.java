package app.grid3;

import app.tasks.CameraController;
import app.tasks.CameraInitResolver;
import app.tasks.CameraInstance;
import app.tasks.GridAnalyzer;
import app.tasks.ProviderSetup;

import app.camera.DispatchRunnable;

import async.ResultFuture;

import cameraprovider.CameraProviderHolder;

import compat.ContextHelper;

import executors.TaskExecutor;

import functions.FunctionAdapter;

import futures.FutureUtils;
import futures.TransformedFuture;

import preview.PreviewView;
import preview.ScaleType;

import grid.overlay.NativeLoader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.u_2;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import org.opencv.core.Mat;

import smoothing.CallbackFactory;

import utils.ExecutorProvider;
import utils.FutureAdapter;

import detection.GridDetectionListener;

/**
 * Stacks the camera preview and the grid overlay over the same bounds.
 */
public final class HHGridCameraView extends ViewGroup implements GridDetectionListener {
    public final HHGridDetectionView detectionView;
    public final String logTag = "HHGridDetectionViewCameraX";

    public boolean hasResult = false;
    public Mat latestFrame = null;
    public int latestRotation = 0;

    public final PreviewView previewView;
    public final GridOverlayView overlayView;
    public final GridAnalyzer gridAnalyzer;

    public final Object frameLock = new Object();

    public CameraController cameraController = null;

    /**
     * Never changes. setRealTimeOCR only logs a warning.
     */
    public final boolean realTimeOcrEnabled = true;

    public HHGridCameraView(Context context, HHGridDetectionView owner) {
        super(context);

        detectionView = owner;
        previewView = new PreviewView(context);
        overlayView = new GridOverlayView(context);
        overlayView.smoother = new CallbackFactory(17);
        gridAnalyzer = new GridAnalyzer(this);
        // reading the field runs the loader's static setup
        Object nativeState = NativeLoader.defaultStyle;
        previewView.setVisibility(View.VISIBLE);
        previewView.setScaleType(ScaleType.FIT_CENTER);

        addView(previewView);
        // The overlay is added second, so it draws above the preview.
        addView(overlayView);
    }

    @Override
    public final HHGrid detectGrid(float x, float y) {
        return getCurrentGrid();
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
    public final void startCamera(u_2 lifecycleOwner) {
        Context context = getContext();
        CameraProviderHolder providerHolder = CameraProviderHolder.INSTANCE;
        ResultFuture providerFuture;
        // the camera is created only once and its future is shared afterwards
        synchronized (providerHolder.lock) {
            // The first caller's context builds the CameraInstance. Every later call, from any
            // view, reuses the stored future, since the holder is a single shared instance.
            providerFuture = providerHolder.initFuture;
            if (providerFuture == null) {
                CameraInstance cameraInstance = new CameraInstance(context);
                providerFuture = FutureAdapter.getFuture(new CameraInitResolver(providerHolder, cameraInstance));
                providerHolder.initFuture = providerFuture;
            }
        }

        ProviderSetup listener = new ProviderSetup(context, 13);
        TaskExecutor get = ExecutorProvider.executor();

        // The setup step runs on ExecutorProvider's executor. The completion listener, which
        // receives this view and lifecycleOwner, runs on the executor obtained for this view's
        // context.
        TransformedFuture future = FutureUtils.transform(providerFuture, new FunctionAdapter(listener, 5), get);
        future.addListener(new DispatchRunnable(future, this, lifecycleOwner, 12), ContextHelper.getExecutor(getContext()));
    }

    /**
     * Fetch the current grid layout.
     * @return an instance of HHGrid describing the current grid layout.
     */
    @Override
    public final HHGrid getCurrentGrid() {
        // Extraction runs while holding frameLock. GridDataUpdater.run therefore waits until it
        // finishes, and the frame and rotation always come from the same update.
        synchronized (frameLock) {
            GridAnalyzer analyzer = gridAnalyzer;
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
