package app.camera2;

import android.hardware.camera2.CameraDevice;

/**
 * The OpenCV camera view's device callback (kind 0). The library kinds that shared this class
 * are kept out of the build in CameraStateDispatcherInternals.
 */
public final class CameraStateDispatcher extends CameraDevice.StateCallback {
    // 0: target is a CvCameraView (kinds 1 and 2 are in CameraStateDispatcherInternals)
    public final Object target;
    public final int kind;

    public CameraStateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreDevice(CameraDevice device) {
    }

    @Override
    public void onClosed(CameraDevice camera) {
        switch (kind) {
            // Kind 0 reaches the default.
            default:
                super.onClosed(camera);
                break;
        }
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        switch (kind) {
            case 0: {
                // The device is closed and its reference dropped, so the view does not keep a
                // disconnected camera.
                camera.close();
                ((CvCameraView) target).cameraDevice = null;
                break;
            }
        }
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        switch (kind) {
            case 0: {
                camera.close();
                ((CvCameraView) target).cameraDevice = null;
                break;
            }
        }
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        switch (kind) {
            // Kind 0 continues past the switch.
            case 0:
                break;
        }
        CvCameraView cameraView = (CvCameraView) target;
        // The device is stored first so that it is already set when createSession runs.
        cameraView.cameraDevice = camera;
        cameraView.createSession();
    }
}
