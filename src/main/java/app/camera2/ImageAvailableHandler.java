/*
 * Turns each frame delivered by an ImageReader into a bitmap and paints it onto the camera view's
 * surface. A frame listener, when set, produces the Mat to show; otherwise the raw image is
 * converted to RGBA. The Mat is copied into the view's shared bitmap, which is drawn centered
 * under the view's transform matrix. Both the normal path and the conversion-failure path release
 * both Mats and close the image.
 */
package app.camera2;

import util.ImageConverter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    public final CvCameraView cameraView;

    public ImageAvailableHandler(CvCameraView cameraView)
    {
        this.cameraView = cameraView;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
            // acquireLatestImage skips any older queued frames and returns null when none is
            // ready, leaving nothing to release.
            Image image = reader.acquireLatestImage();
            if (image == null)
                return;

            image.getPlanes();
            CameraFrame cameraFrame = new CameraFrame();
            cameraFrame.image = image;
            cameraFrame.rgba = new Mat();
            cameraFrame.gray = new Mat();

            Mat frame = null;

            if (cameraView.frameListener != null) {
                // The listener may return null; then the bitmap is not refreshed, but its previous
                // contents are still drawn below.
                frame = cameraView.frameListener.processFrame(cameraFrame);
            } else {
                frame = cameraFrame.rgba;
                ImageConverter.toMat(cameraFrame.image, frame);
            }

            if (frame != null) {
                try {
                    // matToBitmap needs the Mat and bitmap sizes to match. On failure the frame is
                    // dropped after its resources are freed, since an unclosed image keeps one of
                    // the reader's limited buffers.
                    Utils.matToBitmap(frame, cameraView.bitmap);
                } catch (Exception e) {
                    Log.e("HHCameraViewBase", "Mat type: " + frame);
                    Log.e("HHCameraViewBase", "Bitmap type: " + cameraView.bitmap.getWidth() + "*" + cameraView.bitmap.getHeight());
                    Log.e("HHCameraViewBase", "Utils.matToBitmap() throws an exception: " + e.getMessage());
                    cameraFrame.rgba.release();
                    cameraFrame.gray.release();
                    image.close();
                    return;
                }
            }

            if (cameraView.bitmap != null) {
                Canvas canvas = cameraView.getHolder().lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // The save count lets restoreToCount undo the transform matrix before the
                    // canvas is posted.
                    int saveCount = canvas.save();
                    canvas.setMatrix(cameraView.transform);

                    // center the bitmap on the canvas, scaled when a scale is set
                    if (cameraView.scale != 0) {
                        // The scaled size is scale times the bitmap size, centered: a 640-wide
                        // bitmap at scale 1.5 on a 1080-wide canvas spans 960 pixels, from 60 to
                        // 1020.
                        Rect src = new Rect(0, 0, cameraView.bitmap.getWidth(), cameraView.bitmap.getHeight());
                        Rect dst = new Rect(
                                (int) ((canvas.getWidth() - cameraView.scale * cameraView.bitmap.getWidth()) / 2),
                                (int) ((canvas.getHeight() - cameraView.scale * cameraView.bitmap.getHeight()) / 2),
                                (int) ((canvas.getWidth() - cameraView.scale * cameraView.bitmap.getWidth()) / 2 + cameraView.scale * cameraView.bitmap.getWidth()),
                                (int) ((canvas.getHeight() - cameraView.scale * cameraView.bitmap.getHeight()) / 2 + cameraView.scale * cameraView.bitmap.getHeight())
                        );
                        canvas.drawBitmap(cameraView.bitmap, src, dst, null);
                    } else {
                        Rect src = new Rect(0, 0, cameraView.bitmap.getWidth(), cameraView.bitmap.getHeight());
                        // Unscaled, the bitmap keeps its size: 640 wide on a 1080 canvas runs from
                        // 220 to 860, and a bitmap wider than the canvas gets a negative left
                        // edge.
                        Rect dst = new Rect(
                                (canvas.getWidth() - cameraView.bitmap.getWidth()) / 2,
                                (canvas.getHeight() - cameraView.bitmap.getHeight()) / 2,
                                (canvas.getWidth() - cameraView.bitmap.getWidth()) / 2 + cameraView.bitmap.getWidth(),
                                (canvas.getHeight() - cameraView.bitmap.getHeight()) / 2 + cameraView.bitmap.getHeight()
                        );
                        canvas.drawBitmap(cameraView.bitmap, src, dst, null);
                    }

                    canvas.restoreToCount(saveCount);

                    cameraView.getHolder().unlockCanvasAndPost(canvas);
                }
            }

            cameraFrame.rgba.release();
            cameraFrame.gray.release();
            image.close();

    }
}
