/*
 * analyze turns each camera frame into an RGBA Mat, runs the live grid read on a copy, and passes
 * the untouched frame, its rotation and its output transform to GridDataUpdater. extractGrid is
 * the static path for a single frame. It turns the frame upright and reads it with
 * AccuracyMode.Accurate. It builds an HHGrid with a bitmap of the upright image only when the data
 * passes GridDataValidator.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.media.Image;

import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.transform.ImageProxyTransformFactory;
import androidx.camera.view.transform.OutputTransform;

import app.grid3.GridDataUpdater;
import app.grid3.HHGridCameraView;

import com.torletec.holding.wgskit.HHGrid;

import grid.overlay.AccuracyMode;
import grid.overlay.GridDataValidator;
import grid.overlay.NativeLoader;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

import util.ImageConverter;

/**
 * The CameraX view's frame analyzer: each frame becomes an RGBA Mat, is searched for a grid in the
 * live mode and is handed with its transform to GridDataUpdater.
 */
public final class GridAnalyzer implements ImageAnalysis.Analyzer {
    public final Object host;
    public final ImageProxyTransformFactory transformFactory = new ImageProxyTransformFactory();

    public GridAnalyzer(HHGridCameraView host) {
        this.host = host;
    }

    @Override
    @ExperimentalGetImage
    public final void analyze(ImageProxy imageProxy) {
        // The finally closes the proxy on every path, including a null image and a thrown error;
        // ImageAnalysis delivers no further frames until the proxy is closed.
        try {
            Image image = imageProxy.getImage();
            if (image == null) {
                return;
            }
            Mat frame = new Mat();
            ImageConverter.toMat(image, frame);
            // The transform must be taken from the proxy before the proxy is closed in finally.
            OutputTransform transform = transformFactory.getOutputTransform(imageProxy);
            // The live read draws into the Mat it gets; the frame kept for the shutter stays clean.
            Mat drawn = frame.clone();
            float[] gridData = NativeLoader.kit.readGrid(drawn.nativeObj);
            // Only the copy is released here; frame is handed on to GridDataUpdater.
            drawn.release();
            new GridDataUpdater(this, gridData, frame, imageProxy.getImageInfo().getRotationDegrees(), transform).run();
        } finally {
            imageProxy.close();
        }
    }

    /**
     * Turns the frame upright by rotationDegrees and reads a grid from it accurately. Null without
     * a frame or without a valid grid.
     */
    public static HHGrid extractGrid(Mat frame, int rotationDegrees) {
        if (frame == null) {
            return null;
        }
        // Any other rotation, such as 0, reads the frame as given; at 90 a 640x480 frame becomes
        // 480 wide and 640 tall.
        Mat upright = frame;
        if (rotationDegrees == 90) {
            upright = new Mat();
            Core.rotate(frame, upright, Core.ROTATE_90_CLOCKWISE);
        } else if (rotationDegrees == 180) {
            upright = new Mat();
            Core.rotate(frame, upright, Core.ROTATE_180);
        } else if (rotationDegrees == 270) {
            upright = new Mat();
            Core.rotate(frame, upright, Core.ROTATE_90_COUNTERCLOCKWISE);
        }
        float[] data = NativeLoader.kit.readGridWithMode(upright.nativeObj, AccuracyMode.Accurate);
        if (!GridDataValidator.isValid(data)) {
            return null;
        }
        // The bitmap is sized from the upright Mat, so it matches the rotated dimensions.
        Bitmap bitmap = Bitmap.createBitmap(upright.cols(), upright.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(upright, bitmap);
        return new HHGrid(data, bitmap);
    }
}
