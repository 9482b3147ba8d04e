/*
 * Immutable frame size; CvCameraView refuses to open the camera when either side is zero.
 */
package app.camera2;

/**
 * A camera frame size in pixels, as chosen by CameraResolutionPicker.chooseResolution.
 */
public final class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
