/*
 * Carries out grid-detection and camera work on whichever thread runs it. Kind 10 turns a detected
 * grid quad into a world position from the current AR frame. Kind 11 places close buttons over the
 * detected grids and then reports scan status to the detection view. Kind 12 binds a preview and
 * an image analyzer to the back camera once the camera provider future has a value. Kind 10 passes
 * its result back by writing it into the caller's ObjectRef. The other kinds act directly on the
 * views they receive.
 */
package app.camera;

import android.graphics.PointF;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.common.util.concurrent.ListenableFuture;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import app.grid2.GridCapture;
import app.grid2.GridDetectionArView;
import app.grid2.GridQuad;
import app.grid3.HHGridCameraView;
import grid.overlay.GridHitArea;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.ViewProjector;

/**
 * One Runnable type serves many call sites (kinds 10 to 12 here; the library kinds are in
 * DispatchRunnableInternals). `kind` picks the branch and fixes how target, first
 * and second are cast. If a kind is paired with the wrong argument types, the failure is a
 * ClassCastException when run() executes, not when the object is built.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public DispatchRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        boolean hasGrid = true;
        switch (this.kind) {
            case 10: {
                GridCapture gridCapture = (GridCapture) this.target;
                GridHitArea gridQuad = (GridHitArea) this.first;
                Ref.ObjectRef worldPos = (Ref.ObjectRef) this.second;
                // These checks throw NullPointerException for a null captured value before any AR
                // work starts.
                Intrinsics.checkNotNullParameter(gridCapture, "this$0");
                Intrinsics.checkNotNullParameter(gridQuad, "$gridQuad");
                Intrinsics.checkNotNullParameter(worldPos, "$worldPos");
                try {
                    Session session = gridCapture.sessionHolder.session;
                    // With no session, nothing is written and worldPos keeps whatever value the
                    // caller set.
                    if (session != null) {
                        try {
                            Frame frameUpdate = session.update();
                            Intrinsics.checkNotNullExpressionValue(frameUpdate, "update(...)");
                            // computeHitPoints and worldPosition both receive the same updated
                            // frame, so the result comes from a single frame.
                            worldPos.element = ViewProjector.worldPosition(frameUpdate, gridQuad, ViewProjector.computeHitPoints(frameUpdate, gridQuad));
                        } catch (Exception e) {
                            // A failure during the update or the projection is only logged, and
                            // worldPos stays unchanged. The outer catch handles errors that occur
                            // while reaching the session itself.
                            Log.w("GridDetection", "Failed to get world position: ", e);
                        }
                    }
                    return;
                } catch (Exception e) {
                    Log.w("GridDetection", "Could not perform image to world transformation on GL thread", e);
                    return;
                }
            }
            case 11: {
                GridDetectionArView gridDetectionArView = (GridDetectionArView) this.target;
                final Ref.ObjectRef gridRef = (Ref.ObjectRef) this.first;
                final Ref.IntRef valueRef = (Ref.IntRef) this.second;
                Intrinsics.checkNotNullParameter(gridDetectionArView, "this$0");
                // Tracker update, measuring and layout all run under the session holder's lock.
                // The close buttons are measured at exactly closeButtonSize pixels square.
                synchronized (gridDetectionArView.sessionHolder.resultLock) {
                    gridDetectionArView.tracker.flushViews();
                    // Measuring happens in its own pass, so every button is measured before any of
                    // them is laid out.
                    for (GridQuad overlay : (ArrayList<GridQuad>) gridDetectionArView.tracker.detected) {
                        int measureSpec = View.MeasureSpec.makeMeasureSpec(gridDetectionArView.closeButtonSize, View.MeasureSpec.EXACTLY);
                        overlay.closeButton.measure(measureSpec, measureSpec);
                    }
                    for (GridQuad overlay : (ArrayList<GridQuad>) gridDetectionArView.tracker.detected) {
                        GridHitArea hitArea = overlay.hitArea;
                        if (hitArea == null) {
                            continue;
                        }
                        // The nested conditional maps rotation 0 to bottomRight, 90 to bottomLeft,
                        // 180 to topLeft and 270 to topRight. Any other value also falls back to
                        // topRight.
                        int rotation = gridDetectionArView.displayHelper.relativeRotation;
                        // The close button sits at the quad corner that matches the display rotation
                        PointF pointF = rotation != 0 ? rotation != 90 ? rotation != 180 ? rotation != 270 ? hitArea.topRight : hitArea.topRight : hitArea.topLeft : hitArea.bottomLeft : hitArea.bottomRight;
                        // The cast truncates toward zero, so a corner at x 100.7 gives 100.
                        int x = (int) pointF.x;
                        int buttonSize = gridDetectionArView.closeButtonSize;
                        // The button is centred on the corner. Example: buttonSize 48 and corner
                        // (100, 200) give layout (76, 176, 124, 224). Overlays without a hit area
                        // are measured but not laid out.
                        int left = x - (buttonSize / 2);
                        int top = ((int) pointF.y) - (buttonSize / 2);
                        overlay.closeButton.layout(left, top, left + buttonSize, buttonSize + top);
                    }
                }
                // The status update runs after the lock is released, so it does not hold up other
                // users of resultLock.
                HHGridDetectionView hHGridDetectionView = gridDetectionArView.view;
                // hasGrid becomes false exactly when gridRef holds null, and valueRef's count is
                // passed on unchanged.
                if (gridRef.element == null) {
                    hasGrid = false;
                }
                hHGridDetectionView.updateScanStatus((HHGrid) gridRef.element, hasGrid, valueRef.element);
                return;
            }
            case 12: {
                ListenableFuture providerFuture = (ListenableFuture) this.target;
                final HHGridCameraView hHGridCameraView = (HHGridCameraView) this.first;
                LifecycleOwner lifecycleOwner = (LifecycleOwner) this.second;
                Intrinsics.checkNotNullParameter(hHGridCameraView, "this$0");
                Object obj;
                try {
                    // get() blocks until the provider future completes. Interruption or a failed
                    // future is rethrown unchecked, so the binding steps never run.
                    obj = providerFuture.get();
                } catch (ExecutionException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                ProcessCameraProvider cameraProvider = (ProcessCameraProvider) obj;
                // Asks for 2160 by 3840. If that size is missing, the closest smaller size is
                // used, and a larger one only when nothing smaller exists.
                ResolutionStrategy resolutionStrategy = new ResolutionStrategy(new Size(2160, 3840), ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER);
                // The same selector goes to both the preview and the analysis use case, so both
                // ask for the same target size.
                ResolutionSelector resolutionSelector = new ResolutionSelector.Builder().setResolutionStrategy(resolutionStrategy).build();
                Preview preview = new Preview.Builder().setResolutionSelector(resolutionSelector).build();
                preview.setSurfaceProvider(hHGridCameraView.previewView.getSurfaceProvider());
                // The preview is stored on the view before binding, and the bind call reads it
                // back from that field.
                hHGridCameraView.preview = preview;
                ImageAnalysis analysis = new ImageAnalysis.Builder().setResolutionSelector(resolutionSelector).build();
                Executor mainExecutor = ContextCompat.getMainExecutor(hHGridCameraView.getContext());
                // Frames reach gridAnalyzer on the main executor.
                analysis.setAnalyzer(mainExecutor, hHGridCameraView.gridAnalyzer);
                CameraSelector backCamera = CameraSelector.DEFAULT_BACK_CAMERA;
                Intrinsics.checkNotNullExpressionValue(backCamera, "DEFAULT_BACK_CAMERA");
                try {
                    // unbindAll first clears use cases bound earlier through this provider, so
                    // running kind 12 again replaces the bound set instead of adding to it.
                    cameraProvider.unbindAll();
                    cameraProvider.bindToLifecycle(lifecycleOwner, backCamera, hHGridCameraView.preview, analysis);
                    return;
                } catch (Exception e) {
                    Log.e(hHGridCameraView.logTag, "Use case binding failed", e);
                    return;
                }
            }
        }
    }
}
