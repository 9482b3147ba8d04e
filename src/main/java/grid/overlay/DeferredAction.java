/*
 * Runs a small UI update chosen by kind. Kind 0 sets a CameraViewLabel's timed text to the no-grid
 * hint or to null. Kind 1 passes the camera view's current detection flag and value to its owner's
 * updateScanStatus. Kind 3 applies value as equal padding on all four sides of a view. Any other
 * kind does nothing.
 */
package grid.overlay;

import android.util.Log;
import android.view.View;

import app.camera.grid.GridCameraView;

import com.torletec.holding.wgskit.R;

/**
 * Runs one of several deferred UI actions chosen by kind (0, 1 and 3 here; the library kinds are in
 * DeferredActionInternals). target is cast to the type that kind
 * expects, so a mismatched target throws ClassCastException.
 */
public final class DeferredAction implements Runnable {

    public final int kind;

    public final Object target;

    public final int value;

    /**
     * Parameters come in the order value, kind, target, which differs from the field order.
     */
    public DeferredAction(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final CameraViewLabel cameraViewLabel = (CameraViewLabel) target;
                final int status = value;
                // Status 0 gives the no-grid hint and any other status gives null. This lookup
                // only feeds the log line; the same choice is made again for the label.
                final String noGridFound = status == 0 ? cameraViewLabel.getContext().getString(R.string.wss_camera_hint_no_grid) : null;
                Log.i(cameraViewLabel.logTag, "Setting label text " + noGridFound);
                cameraViewLabel.setTimedText(status == 0 ? cameraViewLabel.getContext().getString(R.string.wss_camera_hint_no_grid) : null);
                break;
            case 1:
                final GridCameraView cameraView = (GridCameraView) target;
                // The flag is read when run executes, not when the action is built.
                final boolean gridDetected = cameraView.gridDetected;
                cameraView.owner.updateScanStatus(null, gridDetected, value);
                break;
            case 3:
                final View pillView = (View) target;
                // Casting a null target succeeds, so a null view reaches this check and is skipped
                // without an exception.
                if (pillView != null) {
                    final int pillPadding = value;
                    pillView.setPadding(pillPadding, pillPadding, pillPadding, pillPadding);
                    break;
                }
                break;
        }
    }
}
