/*
 * Groups one camera image with the RGBA and gray Mats handed to FrameListener.processFrame.
 */
package app.camera2;

import android.media.Image;

import org.opencv.core.Mat;

/**
 * One camera image with the Mats its receiver fills: rgba (CV_8UC4) and gray. The image handler
 * releases both Mats and closes the image after drawing.
 */
public final class CameraFrame {
    public Image image;
    public Mat rgba;
    public Mat gray;
}
