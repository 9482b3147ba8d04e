/*
 * Renders the ARCore camera feed in a GLSurfaceView and runs throttled grid detection on it. The
 * lifecycle callbacks create, configure, resume, pause and close the session in sessionHolder
 * under its frameLock. onDrawFrame holds that same lock while it calls updateFrame on the GL
 * thread. Each frame updates the session, draws the camera background, sends tracking-state
 * changes to the UI thread and may start a GridCapture on a new thread. Then, under resultLock, it
 * updates and draws the overlays in tracker. detectGrid and detectGridAt read the same overlay
 * list under resultLock on the caller's thread.
 */
package app.grid2;

import app.camera.DispatchRunnable;

import glutil.GlDebugUtil;

import grid.overlay.GridHitArea;

import helpers.DisplayRotationHelper;
import helpers.TrackingStateTask;

import rendering.BackgroundRenderer;

import rendering.QuadRenderState;

import tracking.TrackingStateNotifier;

import ui.MainThreadPoster;

import detection.DetectionView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.display.DisplayManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import java.io.IOException;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GridDetectionArView extends GLSurfaceView implements DetectionView, GLSurfaceView.Renderer {
    public final HHGridDetectionView view;
    public final FragmentActivity activity;
    public final String tag;
    public final int closeButtonSize;
    public final ArSessionHolder sessionHolder;
    public final DisplayRotationHelper displayHelper;
    public final TrackingStateNotifier trackingNotifier;
    public final BackgroundRenderer backgroundRenderer;
    /**
     * tracker is handed to analysisThrottle, and both share sessionHolder, whose resultLock guards
     * tracker.detected.
     */
    public final GridOverlay tracker;
    public final AnalysisThrottle analysisThrottle;
    /**
     * Read each time a capture starts and passed to that GridCapture, so setRealTimeOCR affects
     * only later captures.
     */
    public boolean realTimeOCR;


    public GridDetectionArView(Context context, HHGridDetectionView hHGridDetectionView, FragmentActivity activity) {
        super(context);
        Intrinsics.checkNotNullParameter(hHGridDetectionView, "owner");
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.view = hHGridDetectionView;
        this.activity = activity;
        this.tag = "HHGridDetectionARView";
        this.closeButtonSize = 60;
        this.sessionHolder = new ArSessionHolder();
        this.displayHelper = new DisplayRotationHelper(context);
        this.trackingNotifier = new TrackingStateNotifier(activity);
        BackgroundRenderer backgroundRenderer = new BackgroundRenderer();
        // Starts at -1. onSurfaceCreated, which GLSurfaceView runs before any onDrawFrame, calls
        // createOnGlThread, and updateFrame passes textureId to setCameraTextureName on every
        // frame.
        backgroundRenderer.textureId = -1;
        this.backgroundRenderer = backgroundRenderer;
        this.tracker = new GridOverlay(hHGridDetectionView, this.sessionHolder);
        this.analysisThrottle = new AnalysisThrottle(this.tracker, this.sessionHolder);
        this.realTimeOCR = true;
        // Asks to keep the EGL context across pauses, so the camera texture and shader program
        // need not be rebuilt. The config requests 8-bit RGBA, a 16-bit depth buffer and no
        // stencil, on OpenGL ES 2.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        // Continuous rendering, so onDrawFrame runs every frame rather than on request.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        setWillNotDraw(false);
        setVisibility(View.VISIBLE);
    }

    /**
     * Called from onDrawFrame under frameLock, once per frame. A null session returns at once, so
     * frames before onCreate or after onDestroy show only the cleared screen.
     */
    public final void updateFrame(Session session) throws IOException, CameraNotAvailableException {
        if (session == null) {
            return;
        }
        DisplayRotationHelper displayRotationHelper = this.displayHelper;
        String cameraId = session.getCameraConfig().getCameraId();
        CameraCharacteristics cameraCharacteristics;
        try {
            cameraCharacteristics = displayRotationHelper.cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Unable to determine display orientation", e);
        }
        // relativeRotation is the sensor angle minus the display angle, kept in 0..359. Sensor 90
        // with ROTATION_270 gives (90 - 270 + 360) % 360 = 180; sensor 90 with ROTATION_0 gives
        // 90.
        int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
        Display display = displayRotationHelper.display;
        int rotation = display.getRotation();
        int rotationDegrees;
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
            // A rotation outside the four Surface constants aborts the frame with an exception,
            // which onDrawFrame logs.
            default:
                throw new RuntimeException("Unknown rotation " + rotation);
        }
        displayRotationHelper.relativeRotation = (sensorOrientation - rotationDegrees + 360) % 360;
        // onSurfaceChanged sets this flag. The size is passed to ARCore once here and the flag is
        // cleared, so a resize costs a single setDisplayGeometry call.
        if (displayRotationHelper.viewportChanged) {
            session.setDisplayGeometry(display.getRotation(), displayRotationHelper.viewportWidth, displayRotationHelper.viewportHeight);
            displayRotationHelper.viewportChanged = false;
        }
        // The texture must be named before session.update, which writes the new camera image into
        // it.
        session.setCameraTextureName(this.backgroundRenderer.textureId);
        Frame update = session.update();
        Intrinsics.checkNotNullExpressionValue(update, "update(...)");
        Camera camera = update.getCamera();
        Intrinsics.checkNotNullExpressionValue(camera, "getCamera(...)");
        BackgroundRenderer backgroundRenderer = this.backgroundRenderer;
        // Texture coordinates for the full-screen quad are recomputed only when ARCore reports a
        // rotation or size change; other frames reuse the cached quadTexCoords.
        if (update.hasDisplayGeometryChanged()) {
            update.transformCoordinates2d(
                Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES,
                backgroundRenderer.quadCoords,
                Coordinates2d.TEXTURE_NORMALIZED,
                backgroundRenderer.quadTexCoords);
        }
        // A zero timestamp means ARCore has no camera image yet, so nothing is drawn and the clear
        // color shows.
        if (update.getTimestamp() != 0L) {
            ((Buffer) backgroundRenderer.quadTexCoords).position(0);
            // Depth testing and depth writes are off so the camera quad leaves the depth buffer as
            // glClear left it. Both are turned back on after the draw.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthMask(false);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, backgroundRenderer.textureId);
            GLES20.glUseProgram(backgroundRenderer.program);
            GLES20.glUniform1i(backgroundRenderer.textureUniform, 0);
            GLES20.glVertexAttribPointer(backgroundRenderer.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, backgroundRenderer.quadCoords);
            GLES20.glVertexAttribPointer(backgroundRenderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, backgroundRenderer.quadTexCoords);
            GLES20.glEnableVertexAttribArray(backgroundRenderer.positionAttrib);
            GLES20.glEnableVertexAttribArray(backgroundRenderer.texCoordAttrib);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(backgroundRenderer.positionAttrib);
            GLES20.glDisableVertexAttribArray(backgroundRenderer.texCoordAttrib);
            GLES20.glDepthMask(true);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            GlDebugUtil.checkGlError("a", "BackgroundRendererDraw");
        }
        TrackingStateNotifier trackingStateNotifier = this.trackingNotifier;
        TrackingState trackingState = camera.getTrackingState();
        // Because of lastState, a task is posted to the UI thread only when the state changes, not
        // on every frame. Ordinal 0 posts a TrackingStateTask with 1, and ordinals 1 and 2 post
        // one with 0.
        if (trackingState != ((TrackingState) trackingStateNotifier.lastState)) {
            trackingStateNotifier.lastState = trackingState;
            int ordinal = trackingState.ordinal();
            if (ordinal == 0) {
                Activity activity = trackingStateNotifier.activity;
                Runnable runnable = new TrackingStateTask(trackingStateNotifier, 1);
                activity.runOnUiThread(runnable);
            } else if (ordinal == 1 || ordinal == 2) {
                Activity activity2 = trackingStateNotifier.activity;
                Runnable runnable2 = new TrackingStateTask(trackingStateNotifier, 0);
                activity2.runOnUiThread(runnable2);
            }
        }
        // While tracking is PAUSED, no capture is started and the overlays are neither updated nor
        // drawn this frame.
        if (camera.getTrackingState() == TrackingState.PAUSED) {
            return;
        }
        AnalysisThrottle analysisThrottle = this.analysisThrottle;
        int displayRotation = this.displayHelper.relativeRotation;
        boolean realTimeOCR = this.getRealTimeOCR();
        // With maxFps 10 the gap is 1000 / 10 = 100 ms, so a capture starts only when none is
        // running and 100 ms have passed since lastRunTime. busy is set before the thread starts,
        // so the next frame cannot start a second capture.
        if (!analysisThrottle.busy && System.currentTimeMillis() - analysisThrottle.lastRunTime >= (1000 / analysisThrottle.maxFps)) {
            analysisThrottle.busy = true;
            try {
                GridCapture gridCapture = new GridCapture(update, displayRotation, analysisThrottle, analysisThrottle.sessionHolder, realTimeOCR);
                this.analysisThrottle.currentAnalysis = gridCapture;
                Thread thread = new Thread(new AnalysisTask(gridCapture, this.analysisThrottle));
                thread.start();
            } catch (Exception e) {
                this.analysisThrottle.lastRunTime = System.currentTimeMillis();
                this.analysisThrottle.busy = false;
            }
        }
        GridOverlay gridOverlay = this.tracker;
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int width = this.getWidth();
        int height = this.getHeight();
        gridOverlay.viewWidth = width;
        gridOverlay.viewHeight = height;
        // This is the same lock that detectGrid and detectGridAt take, so they never see the list
        // mid-change.
        synchronized (gridOverlay.sessionHolder.resultLock) {
            View selectedView = gridOverlay.selectedView;
            // A selected close button moves the first quad that owns it from detected to removed.
            // The break is required because removing inside a for-each would throw
            // ConcurrentModificationException on the next step. selectedView is cleared even when
            // no quad matches.
            if (selectedView != null) {
                for (GridQuad overlay : (ArrayList<GridQuad>) gridOverlay.detected) {
                    if (Intrinsics.areEqual(overlay.closeButton, selectedView)) {
                        gridOverlay.detected.remove(overlay);
                        gridOverlay.removed.add(overlay);
                        break;
                    }
                }
                gridOverlay.selectedView = null;
            }
            // Runs before the draw loop, so the loop sees the list as processFrames leaves it.
            gridOverlay.processFrames(update, context);
            for (GridQuad overlay : (ArrayList<GridQuad>) gridOverlay.detected) {
                gridOverlay.computeCorners(overlay, update);
                QuadRenderState renderState = overlay.renderState;
                // computeCorners first updates the quad for this frame. Then it is colored
                // highlightColor when isInside is true and dimColor otherwise.
                float[] target = gridOverlay.isInside(overlay) ? gridOverlay.highlightColor : gridOverlay.dimColor;
                Intrinsics.checkNotNullParameter(target, "<set-?>");
                renderState.color = target;
                overlay.draw(update, context);
            }
        }
    }

    /**
     * Hit-tests a view point against the detected quads in list order and returns the grid of the
     * first quad whose hitArea contains it. Quads without a hitArea are skipped, and an empty list
     * or a miss returns null.
     */
    @Override
    public final HHGrid detectGridAt(float x, float y) {
        synchronized (sessionHolder.resultLock) {
            PointF pointF = new PointF(x, y);
            Iterator it = tracker.detected.iterator();
            GridQuad overlay;
            while (true) {
                // Reset on each pass, so running out of quads yields null rather than the last
                // candidate.
                overlay = null;
                if (!it.hasNext()) {
                    break;
                }
                GridQuad candidate = (GridQuad) it.next();
                GridHitArea hitArea = candidate.hitArea;
                if (hitArea != null && hitArea.contains(pointF)) {
                    overlay = candidate;
                    break;
                }
            }
            return overlay != null ? overlay.grid : null;
        }
    }

    /**
     * Returns the grid of the first detected quad for which isInside is true, the same quad that
     * onDrawFrame reports. Returns null when the list is empty or no quad matches.
     */
    @Override
    public final HHGrid detectGrid() {
        synchronized (sessionHolder.resultLock) {
            Iterator iterator = tracker.detected.iterator();
            GridQuad overlay;
            do {
                if (!iterator.hasNext()) {
                    overlay = null;
                    break;
                }
                overlay = (GridQuad) iterator.next();
            } while (!tracker.isInside(overlay));
            return overlay != null ? overlay.grid : null;
        }
    }

    @Override
    public void setRealTimeOCR(boolean enabled) {
        this.realTimeOCR = enabled;
    }

    public boolean getRealTimeOCR() {
        return this.realTimeOCR;
    }

    /**
     * glClear clears both the color and the depth buffer. Queued executor work runs on the GL thread
     * before the session update. Errors are logged and swallowed so rendering goes on. The
     * dispatch is still posted, outside the lock, with null and 0 if the frame failed.
     */
    @Override
    public final void onDrawFrame(GL10 gl10) {
        // These holders carry the selected grid and the detected count out of the locked block to
        // the posted DispatchRunnable.
        Ref.IntRef intRef = new Ref.IntRef();
        Ref.ObjectRef ref = new Ref.ObjectRef();
        synchronized (sessionHolder.frameLock) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            sessionHolder.executor.runPending();
            try {
                updateFrame(sessionHolder.session);
                GridOverlay gridOverlay = this.tracker;
                Iterator iterator = gridOverlay.detected.iterator();
                GridQuad overlay;
                do {
                    if (!iterator.hasNext()) {
                        overlay = null;
                        break;
                    }
                    overlay = (GridQuad) iterator.next();
                } while (!gridOverlay.isInside(overlay));
                ref.element = overlay != null ? overlay.grid : null;
                intRef.element = tracker.detected.size();
            } catch (Throwable e) {
                Log.w(tag, "Error: ", e);
            }
        }
        MainThreadPoster queue = sessionHolder.queue;
        DispatchRunnable dispatch = new DispatchRunnable(this, ref, intRef, 11);
        Handler handler = queue.handler;
        handler.post(dispatch);
    }

    /**
     * Creates and configures a session only when none exists, so a repeated onCreate keeps the
     * current one. The session is stored, under frameLock, only after configure and
     * chooseCameraConfig have run, so onDrawFrame never updates a half-set-up session.
     */
    @Override
    public final void onCreate(LifecycleOwner owner) {
        FragmentActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (sessionHolder.frameLock) {
            if (sessionHolder.session == null) {
                sessionHolder.activity = activity;
                Session session;
                try {
                    session = new Session(activity);
                } catch (Exception e) {
                    // Rethrown unchecked, so HHGridDetectionView falls back to another view.
                    throw new RuntimeException(e);
                }
                Config config = session.getConfig();
                Config.DepthMode mode = Config.DepthMode.AUTOMATIC;
                // Depth mode is AUTOMATIC when the device supports it, otherwise DISABLED.
                config.setDepthMode(!session.isDepthModeSupported(mode) ? Config.DepthMode.DISABLED : mode);

                config.setInstantPlacementMode(Config.InstantPlacementMode.LOCAL_Y_UP);
                config.setFocusMode(Config.FocusMode.AUTO);
                session.configure(config);
                ArSessionHolder.chooseCameraConfig(session);

                sessionHolder.session = session;
            }
        }
    }

    /**
     * Resumes the session, then resets the throttle to lastRunTime = now and busy = false. This
     * clears the busy = true set in onPause and holds the first capture back by 100 ms. The
     * display listener gets a null handler, so its callbacks arrive on the calling thread's
     * looper. GLSurfaceView.onResume then restarts the render thread.
     */
    @Override
    public final void onResume(LifecycleOwner owner) {
        synchronized (sessionHolder.frameLock) {
            if (sessionHolder.session != null) {
                try {
                    sessionHolder.session.resume();
                } catch (CameraNotAvailableException e) {
                    // Rethrown unchecked, so HHGridDetectionView falls back to another view.
                    throw new RuntimeException(e);
                }
            }
        }
        AnalysisThrottle analysisThrottle = this.analysisThrottle;
        analysisThrottle.lastRunTime = System.currentTimeMillis();
        analysisThrottle.busy = false;
        Context context = getContext();
        if (context != null) {
            DisplayRotationHelper displayRotationHelper = displayHelper;
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            displayManager.registerDisplayListener(displayRotationHelper, null);
        }
        onResume();
    }

    /**
     * Stops the render thread first, so onDrawFrame does not run while the session is paused. The
     * in-flight capture's listener is cleared, and busy is set so no new capture starts until
     * onResume resets it. The session is paused last, under frameLock.
     */
    @Override
    public final void onPause(LifecycleOwner owner) {
        onPause();

        Context context = getContext();
        if (context != null) {
            DisplayRotationHelper displayRotationHelper = displayHelper;
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.unregisterDisplayListener(displayRotationHelper);
        }

        AnalysisThrottle analysisThrottle = this.analysisThrottle;
        GridCapture gridCapture = analysisThrottle.currentAnalysis;
        if (gridCapture != null) {
            gridCapture.listener = null;
        }
        analysisThrottle.busy = true;
        synchronized (sessionHolder.frameLock) {
            if (sessionHolder.session != null) {
                sessionHolder.session.pause();
            }
        }
    }

    /**
     * Removes each detected quad's close button from the owner view under resultLock. Then, under
     * frameLock, it closes the session and sets it to null, so updateFrame returns at once and a
     * later onCreate can build a new session.
     */
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        synchronized (sessionHolder.resultLock) {
            for (GridQuad overlay : (ArrayList<GridQuad>) tracker.detected) {
                view.removeView(overlay.closeButton);
            }
        }

        synchronized (sessionHolder.frameLock) {
            if (sessionHolder.session != null) {
                sessionHolder.session.close();
            }
            sessionHolder.session = null;
        }
    }

    /**
     * Records the new size and sets the flag; the next updateFrame passes it to setDisplayGeometry
     * and clears the flag. glViewport makes drawing fill the new surface.
     */
    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        synchronized (sessionHolder.frameLock) {
            DisplayRotationHelper displayRotationHelper = displayHelper;
            displayRotationHelper.viewportWidth = width;
            displayRotationHelper.viewportHeight = height;
            displayRotationHelper.viewportChanged = true;
            GLES20.glViewport(0, 0, width, height);
        }
    }

    /**
     * GLSurfaceView calls this on the GL thread when the context is created, before any
     * onDrawFrame. The clear color is a dark gray at full alpha. If createOnGlThread throws
     * IOException, the error is logged and the view keeps running.
     */
    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        try {
            backgroundRenderer.createOnGlThread(this.getContext());
        } catch (IOException e) {
            Log.e(tag, "Failed to create background renderer", e);
        }
    }

}
