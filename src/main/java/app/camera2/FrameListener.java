/*
 * Callback contract for the camera view's users: start and stop notices plus per-frame processing.
 */
package app.camera2;

import org.opencv.core.Mat;

/**
 * Receives the OpenCV camera view's start, stop and frames. processFrame returns the RGBA Mat to
 * draw, or null to keep the current bitmap.
 */
public interface FrameListener {
    void onCameraStarted();

    void onCameraStopped();

    Mat processFrame(CameraFrame frame);
}
