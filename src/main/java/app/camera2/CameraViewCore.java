/*
 * Keeps the camera running exactly while four conditions hold: enabled, permission granted,
 * surface present and view visible. The surface callbacks change surfaceExists under syncObject
 * and call updateState, which compares the wanted state with cameraRunning and calls the
 * subclass's connectCamera or disconnectCamera only on a change. onCameraStarted follows only a
 * successful connect, and onCameraStopped always follows a disconnect.
 */
package app.camera2;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base of the app's OpenCV camera view ("HHCameraViewBase"): the camera runs while the view is
 * enabled, the camera permission is granted and the surface exists. Change the flags and call
 * updateState under syncObject.
 */
public abstract class CameraViewCore extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "HHCameraViewBase";

    public final Object syncObject = new Object();
    public boolean enabled;
    public boolean cameraPermissionGranted;
    public boolean surfaceExists;
    public boolean cameraRunning;

    public CameraViewCore(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /** Starts or stops the camera to match the flags. */
    public void updateState() {
        boolean shouldRun = enabled && cameraPermissionGranted && surfaceExists && getVisibility() == VISIBLE;
        // No change means no call, so updateState may be called repeatedly.
        if (shouldRun == cameraRunning) {
            return;
        }
        cameraRunning = shouldRun;
        if (shouldRun) {
            if (!connectCamera(getWidth(), getHeight())) {
                Log.e(TAG, "Could not connect the camera");
                // A failed connect leaves cameraRunning false, so the next updateState tries
                // again, and onCameraStarted is not called.
                cameraRunning = false;
            } else {
                onCameraStarted();
            }
        } else {
            disconnectCamera();
            onCameraStopped();
        }
    }

    /**
     * Receives the view's current width and height; returning false marks the camera as not
     * running.
     */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    protected abstract void onCameraStarted();

    protected abstract void onCameraStopped();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (syncObject) {
            if (surfaceExists) {
                // A new size restarts the camera.
                surfaceExists = false;
                updateState();
            }
            surfaceExists = true;
            updateState();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (syncObject) {
            surfaceExists = false;
            updateState();
        }
    }
}
