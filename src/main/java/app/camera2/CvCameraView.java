/*
 * Runs the back camera through camera2 for the OpenCV view. connectCamera picks the lens, gets a
 * frame size from CameraResolutionPicker, builds the bitmap and draw transform, starts a
 * background handler thread and opens the device with a kind-0 CameraStateDispatcher.
 * createSession then attaches a two-image YUV ImageReader feeding ImageAvailableHandler and starts
 * a repeating preview request. disconnectCamera releases everything; CameraViewCore decides when
 * either side runs.
 */
package app.camera2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Collections;

/**
 * The app's OpenCV camera view on camera2: opens the back camera, delivers YUV frames through
 * ImageAvailableHandler to the frame listener and draws the result on its surface.
 */
public final class CvCameraView extends CameraViewCore {
    /**
     * May stay null; start and stop notices are then skipped.
     */
    public FrameListener frameListener;
    public Bitmap bitmap;
    public final Matrix transform = new Matrix();
    public float scale;
    /**
     * Nulled by disconnectCamera; onConfigured checks it so a session that finishes configuring
     * after a disconnect is not used.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    public HandlerThread backgroundThread;
    /**
     * Created per connect; device, reader and session callbacks all run on this handler's thread.
     */
    public Handler backgroundHandler;
    public String cameraId;
    public int frameWidth;
    public int frameHeight;

    public CvCameraView(Context context) {
        super(context);
    }

    public void setCvCameraViewListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String backCamera = null;
            // Takes the first back-facing id in list order; ids without a LENS_FACING value are
            // passed over.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCamera = id;
                    break;
                }
            }
            if (backCamera == null) {
                Log.e(TAG, "No back camera");
                return false;
            }
            cameraId = backCamera;
            Resolution resolution = new CameraResolutionPicker(getContext(), backCamera).chooseResolution();
            frameWidth = resolution.width;
            frameHeight = resolution.height;
            // A zero size ends the connect before the bitmap, thread or device exist, so there is
            // nothing to release.
            if (frameWidth == 0 || frameHeight == 0) {
                return false;
            }
            bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            // Runs after frameWidth and frameHeight are set, since the scale is computed from
            // them.
            updateTransform(manager.getCameraCharacteristics(backCamera), width, height);

            backgroundThread = new HandlerThread("HHCameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
            // openCamera returns at once and reports the device later on the background thread, so
            // true means only that opening began.
            manager.openCamera(backCamera, new CameraStateDispatcher(this, 0), backgroundHandler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Could not open the camera", e);
            return false;
        }
    }

    /**
     * Turns the drawn frame by the sensor orientation against the display rotation about the view
     * centre, and scales it to fit the view.
     */
    private void updateTransform(CameraCharacteristics characteristics, int width, int height) {
        Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensorOrientation = sensor != null ? sensor : 0;
        int displayRotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Adding 360 keeps the result non-negative. Example: sensor 90 with ROTATION_0 (0) gives
        // 90; with ROTATION_90 (1) it gives (90 - 90 + 360) % 360 = 0.
        int rotation = (sensorOrientation - displayRotation * 90 + 360) % 360;
        transform.reset();
        transform.postRotate(rotation, width / 2f, height / 2f);
        // At 90 or 270 degrees the frame appears on its side, so its width and height swap before
        // fitting.
        boolean turned = rotation == 90 || rotation == 270;
        int shownWidth = turned ? frameHeight : frameWidth;
        int shownHeight = turned ? frameWidth : frameHeight;
        // Example: a 1920x1080 frame turned 90 shows as 1080x1920; in a 1080x2340 view the scale
        // is min(1080/1080, 2340/1920) = 1.0.
        scale = width > 0 && height > 0 ? Math.min((float) width / shownWidth, (float) height / shownHeight) : 0f;
    }

    /** Called once the device is open: a YUV reader and a repeating preview request. */
    public void createSession() {
        try {
            // At most two images can be held at once, so each one must be closed before more
            // frames can be acquired.
            imageReader = ImageReader.newInstance(frameWidth, frameHeight, ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(new ImageAvailableHandler(this), backgroundHandler);
            final Surface surface = imageReader.getSurface();
            final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The reader surface is the only output, so frames reach ImageAvailableHandler and
            // never the view's own surface directly.
            request.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        // Continuous autofocus is set just before build, so the repeating request
                        // carries it.
                        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        session.setRepeatingRequest(request.build(), null, backgroundHandler);
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "Could not start the preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "Capture session configuration failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Could not create the capture session", e);
        }
    }

    @Override
    protected void disconnectCamera() {
        // Session, device, reader, then thread: the thread is quit last because the other objects
        // deliver callbacks to its handler.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    @Override
    protected void onCameraStarted() {
        if (frameListener != null) {
            frameListener.onCameraStarted();
        }
    }

    @Override
    protected void onCameraStopped() {
        if (frameListener != null) {
            frameListener.onCameraStopped();
        }
    }
}
