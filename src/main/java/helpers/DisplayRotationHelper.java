/*
 * Holds the AR view's display state and listens for display events. Of the three callbacks only
 * onDisplayChanged acts: it raises viewportChanged so that whoever reads the flag can pass new
 * geometry to the session. The camera manager and the default display are fetched once, from the
 * context, in the constructor.
 */
package helpers;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display and viewport state for the AR view: the default display, the camera manager, the
 * viewport size, whether it changed since the session last heard of it, and the camera sensor's
 * rotation relative to the display.
 */
public final class DisplayRotationHelper implements DisplayManager.DisplayListener {
    public final CameraManager cameraManager;
    public final Display display;
    public int relativeRotation;
    public boolean viewportChanged;
    public int viewportWidth;
    public int viewportHeight;

    public DisplayRotationHelper(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Added and removed displays need no reaction, since the display is fixed at construction.
     */
    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    /** A rotated display needs new display geometry for the session. */
    @Override
    public void onDisplayChanged(int displayId) {
        viewportChanged = true;
    }
}
