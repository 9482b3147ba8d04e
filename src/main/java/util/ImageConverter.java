/*
 * Turns a camera frame into a colour Mat in two steps. First the three YUV planes are repacked
 * into one tightly packed I420 byte array. Then OpenCV converts I420 to RGBA into the caller's
 * Mat.
 */
package util;

import android.media.Image;

import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Camera images to OpenCV Mats.
 */
public final class ImageConverter {

    /**
     * Converts a YUV_420_888 image to an RGBA CV_8UC4 Mat of the same size. The planes are copied
     * into one I420 buffer, whatever their row and pixel strides, so the Mat owns its pixels.
     */
    public static void toMat(Image image, Mat rgba) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // The Y plane is full size and U and V are each half by half: 640 by 480 gives 307200 + 2
        // * 76800 = 460800 bytes.
        byte[] i420 = new byte[width * height + 2 * (width / 2) * (height / 2)];
        int offset = 0;
        // Planes are written in the order Y, U, V, the layout I420 expects.
        for (int p = 0; p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int planeWidth = p == 0 ? width : width / 2;
            int planeHeight = p == 0 ? height : height / 2;
            // Reads only as many bytes as the last sample needs, since the final row of a plane
            // can be shorter than rowStride. Example: width 4 with pixel stride 2 reads 7 bytes.
            int rowLength = (planeWidth - 1) * pixelStride + 1;
            byte[] row = new byte[rowLength];
            for (int y = 0; y < planeHeight; y++) {
                buffer.position(y * rowStride);
                buffer.get(row, 0, rowLength);
                for (int x = 0; x < planeWidth; x++) {
                    // Taking every pixelStride-th byte drops the interleaved samples of the other
                    // chroma plane when U and V share memory.
                    i420[offset++] = row[x * pixelStride];
                }
            }
        }
        // I420 is held as one single-channel Mat, 1.5 times the image height.
        Mat yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, i420);
        Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_I420, 4);
        // Frees the temporary Mat's native memory at once; rgba is filled by cvtColor and remains
        // the caller's to release.
        yuv.release();
    }
}
