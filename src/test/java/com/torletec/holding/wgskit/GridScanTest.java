/*
 * Exercises the native grid detection and the scan features built on it. gridPicture draws a
 * lettered grid under a known perspective warp and reports where each letter's centre lands; that
 * picture feeds the detector directly, a gallery pick served by PictureProvider, and a camera
 * frame wrapped as a CameraX ImageProxy by Frame and Plane. The detector's float array is read as
 * two header values, columns then rows, followed by nine floats per cell whose first eight are
 * four corner x/y pairs. The flow tests launch past onboarding, trigger a scan, wait on the main
 * looper for the creator to open, and use assertOneDraft to check that exactly one draft grid was
 * stored.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.TagBundle;

import app.grid3.HHGridCameraView;

import com.torletec.holding.wgskit.camera.HHGridDetectionView;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import common.FeatureFlags;

import core.AppContainer;

import grid.overlay.AccuracyMode;
import grid.overlay.CameraViewLabel;
import grid.overlay.NativeLoader;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Grid detection (getGrid) and the scan jobs that rest on it: gallery import and the camera. */
@RunWith(RobolectricTestRunner.class)
public class GridScanTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void getGridFindsTheDrawnLetterGrid() {
        List<Point> letters = new ArrayList<>();
        // letters receives the expected centres in row order, matching the order of cells in the
        // result.
        Mat picture = gridPicture(10, 8, letters);

        // The Mat is passed by its native pointer, so the detector reads the pixels without a
        // copy.
        float[] data = NativeLoader.kit.readGridWithMode(picture.nativeObj, AccuracyMode.Accurate);

        assertEquals(10, (int) data[0]);
        assertEquals(8, (int) data[1]);
        // Two header values plus 9 floats for each of 10 × 8 = 80 cells: 722.
        assertEquals(2 + 9 * 80, data.length);
        for (int cell = 0; cell < 80; cell++) {
            int at = 2 + 9 * cell;
            // The mean of the four corners is the cell's centre, checked against the warped letter
            // centre within 3 px.
            double x = (data[at] + data[at + 2] + data[at + 4] + data[at + 6]) / 4;
            double y = (data[at + 1] + data[at + 3] + data[at + 5] + data[at + 7]) / 4;
            assertEquals("cell " + cell + " x", letters.get(cell).x, x, 3);
            assertEquals("cell " + cell + " y", letters.get(cell).y, y, 3);
        }
    }

    @Test
    public void getGridFindsNothingInABlankOrNoisyPicture() {
        // A plain white 600 × 500 picture has nothing to detect.
        Mat blank = new Mat(600, 500, CvType.CV_8UC4, new Scalar(255, 255, 255, 255));
        assertEquals(0, NativeLoader.kit.readGrid(blank.nativeObj).length);
        Mat noise = new Mat(600, 500, CvType.CV_8UC4);
        // randu fills each channel uniformly over 0..255, and the blur softens it into texture
        // with no grid lines.
        Core.randu(noise, 0, 256);
        Imgproc.GaussianBlur(noise, noise, new org.opencv.core.Size(5, 5), 0);
        assertEquals(0, NativeLoader.kit.readGrid(noise.nativeObj).length);
    }

    @Test
    public void liveReadDrawsTheCellsIntoTheFrameInBlue() {
        Mat frame = gridPicture(6, 6, new ArrayList<>());
        Mat blue = new Mat();

        // readGrid gets the frame by native pointer, so anything it draws changes this Mat in
        // place.
        assertTrue(NativeLoader.kit.readGrid(frame.nativeObj).length > 0);

        // Identical lower and upper bounds select only pixels exactly (0, 0, 255, 255), opaque
        // blue in RGBA order; gridPicture draws only black, white and the greys between, so any
        // such pixel was drawn by the live read.
        Core.inRange(frame, new Scalar(0, 0, 255, 255), new Scalar(0, 0, 255, 255), blue);
        assertTrue(Core.countNonZero(blue) > 0);
    }

    @Test
    public void galleryPickEndsOnTheCreatorWithOneDraft() throws Exception {
        File file = new File(context.getCacheDir(), "grid.png");
        Mat bgr = new Mat();
        // imwrite takes BGR channel order, so the RGBA picture is converted first.
        Imgproc.cvtColor(gridPicture(12, 12, new ArrayList<>()), bgr, Imgproc.COLOR_RGBA2BGR);
        Imgcodecs.imwrite(file.getPath(), bgr);
        // The static file must be set before the provider serves it.
        PictureProvider.file = file;
        // The authority matches the Uri returned as the pick result below.
        Robolectric.setupContentProvider(PictureProvider.class, "test.pictures");
        WSSMainActivity activity = AppStart.launchPastOnboarding().get();

        activity.findViewById(R.id.wss_gallery_button).performClick();
        // The gallery button starts an activity for a result; the test answers it directly with
        // the content Uri.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.pictures/grid.png")));

        // Decoding and detection run off the main thread, so the test polls for the creator.
        AppStart.idleUntil(() -> AppStart.currentFragment(activity) instanceof HHWordSearchCreatorFragment);
        assertOneDraft();
    }

    @Test
    public void testImageItemFindsTheShippedTwelveByTwelveGrid() throws Exception {
        // The flag is static, so the finally block clears it even if an assertion fails.
        FeatureFlags.showTestMenu = true;
        try {
            WSSMainActivity activity = AppStart.launchPastOnboarding().get();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);

            AppStart.idleUntil(() -> AppStart.currentFragment(activity) instanceof HHWordSearchCreatorFragment);
            // Loads the single stored draft to check that the detected grid is 12 × 12.
            HHGrid grid = AppContainer.getGridManager(context).loadGrid(assertOneDraft(), context);
            assertEquals(12, grid.getColumns());
            assertEquals(12, grid.getRows());
        } finally {
            FeatureFlags.showTestMenu = false;
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cameraFrameThenShutterSavesTheGridAndOpensTheCreator() throws Exception {
        // A back camera with sensor orientation 0 and a 640 × 480 size for each of three formats,
        // enough for CameraX to bind preview and analysis.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x23, new Size(640, 480)).addOutputSize(0x22, new Size(640, 480)).addOutputSize(0x21, new Size(640, 480)).build());
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        // The permission is granted up front so the camera button opens the scan view without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<WSSMainActivity> controller = AppStart.launchPastOnboarding();
        WSSMainActivity activity = controller.get();
        activity.findViewById(R.id.wss_camera_button).performClick();
        AppStart.idle();
        HHGridDetectionView detection = AppStart.find(activity.getWindow().getDecorView(), HHGridDetectionView.class);
        HHGridCameraView camera = AppStart.find(detection, HHGridCameraView.class);
        // CameraX starts and binds the preview and the analysis (no frame reaches it here).
        AppStart.idleUntil(() -> camera.preview != null);

        // The analyzer is fed directly with a synthetic frame, since the camera delivers none
        // here.
        camera.gridAnalyzer.analyze(new Frame(gridPicture(8, 8, new ArrayList<>())));
        AppStart.idle();
        // The live read drew the cells, but not into the frame kept for the shutter.
        Mat blue = new Mat();
        Core.inRange(camera.latestFrame, new Scalar(0, 0, 255, 255), new Scalar(0, 0, 255, 255), blue);
        // latestFrame holds no pure blue, so the cells drawn by the live read stay out of the
        // picture the shutter saves.
        assertEquals(0, Core.countNonZero(blue));
        ImageButton shutter = AppStart.find(detection, ImageButton.class);
        assertTrue(shutter.isEnabled());
        // At a left offset the shutter stays centred; the hint's text is 14 sp.
        int width = detection.getWidth();
        // Re-laid out 100 px to the right with the same size; the shutter's left is relative to
        // its parent, so it stays (width − shutter width) / 2.
        detection.layout(100, 0, 100 + width, detection.getHeight());
        assertEquals((width - shutter.getWidth()) / 2, shutter.getLeft());
        assertEquals(14 * 2f, AppStart.find(detection, CameraViewLabel.class).getTextSize(), 0.01f);
        shutter.performClick();
        AppStart.idle();

        assertTrue(AppStart.currentFragment(activity) instanceof HHWordSearchCreatorFragment);
        assertOneDraft();
        // Closing stops the lifecycle so the camera and billing state do not carry over.
        AppStart.close(controller);
    }

    private HHGridDescription assertOneDraft() {
        // Reads every stored grid description through the app's own grid manager.
        List<HHGridDescription> grids = ((HHGridList) AppContainer.getGridManager(context).store).getGrids();
        assertEquals(1, grids.size());
        // A scanned grid is only a draft until its letters are confirmed in the creator.
        assertTrue(grids.get(0).isDraft());
        return grids.get(0);
    }


    /**
     * A white RGBA picture of cols x rows capital letters 48 px apart, drawn by OpenCV, then
     * slightly turned and put in perspective; letters receives where each letter's centre lands,
     * row by row.
     */
    static Mat gridPicture(int cols, int rows, List<Point> letters) {
        Scalar white = new Scalar(255, 255, 255, 255);
        // An 80 px border around cells of 48 px: 10 × 8 cells give 640 × 544 pixels.
        Mat flat = new Mat(rows * 48 + 160, cols * 48 + 160, CvType.CV_8UC4, white);
        List<Point> drawn = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Mixing row and column gives neighbouring cells different letters: row 1, column
                // 2 gives 13, 'N'.
                String letter = String.valueOf((char) ('A' + (row * 7 + col * 3) % 26));
                org.opencv.core.Size size = Imgproc.getTextSize(letter, Imgproc.FONT_HERSHEY_SIMPLEX, 1, 2, null);
                // Centres start at 104, the 80 px border plus half a cell, then step by 48: column
                // 1 is at 152.
                Point centre = new Point(104 + col * 48, 104 + row * 48);
                // putText places the baseline's left end, so the text is shifted by half its size
                // to centre it on the point.
                Imgproc.putText(flat, letter, new Point(centre.x - size.width / 2, centre.y + size.height / 2),
                        Imgproc.FONT_HERSHEY_SIMPLEX, 1, new Scalar(0, 0, 0, 255), 2);
                drawn.add(centre);
            }
        }
        int w = flat.cols();
        int h = flat.rows();
        // Moves each corner by up to 30 px, so the grid is skewed and no longer axis-aligned.
        Mat warp = Imgproc.getPerspectiveTransform(
                new MatOfPoint2f(new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)),
                new MatOfPoint2f(new Point(30, 10), new Point(w - 10, 25), new Point(w - 25, h - 5), new Point(5, h - 30)));
        Mat picture = new Mat();
        // The output keeps the flat size, and the area the warp leaves uncovered is filled with
        // white instead of black.
        Imgproc.warpPerspective(flat, picture, warp, flat.size(), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, white);
        MatOfPoint2f moved = new MatOfPoint2f();
        // The same transform moves the drawn centres, so the expected positions match the warped
        // picture, still in row order.
        Core.perspectiveTransform(new MatOfPoint2f(drawn.toArray(new Point[0])), moved, warp);
        letters.addAll(moved.toList());
        return picture;
    }

    /** The gallery's provider: serves the one picture file for any Uri. */
    public static final class PictureProvider extends ContentProvider {
        /**
         * Set by the test before the provider is created; every Uri opens this one file.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The Uri is ignored; the file is opened read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only openFile and getType are needed for the pick; the other operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A camera frame as CameraX hands it to the analyzer: a YUV_420_888 image of an RGBA picture. */
    private static final class Frame implements ImageProxy {
        private final int width;
        private final int height;
        private final Plane[] planes;
        private Rect crop;

        /**
         * Converts the RGBA picture into one byte array and splits it into three planes: luma,
         * then two quarter-size chroma planes.
         */
        Frame(Mat rgba) {
            width = rgba.cols();
            height = rgba.rows();
            crop = new Rect(0, 0, width, height);
            Mat i420 = new Mat();
            // The I420 conversion needs even width and height; a 544 × 544 picture becomes 295,936
            // luma bytes followed by two chroma planes of 73,984 bytes.
            Imgproc.cvtColor(rgba, i420, Imgproc.COLOR_RGBA2YUV_I420);
            // total() is width × height × 3 / 2 bytes, one byte per sample.
            byte[] bytes = new byte[(int) i420.total()];
            i420.get(0, 0, bytes);
            int luma = width * height;
            int chroma = luma / 4;
            // All three planes share the one array at different offsets; the chroma planes have
            // half the row stride, 272 for a 544-pixel-wide frame.
            planes = new Plane[] {new Plane(bytes, 0, luma, width), new Plane(bytes, luma, chroma, width / 2),
                    new Plane(bytes, luma + chroma, chroma, width / 2)};
        }

        @Override
        public Image getImage() {
            // Gives the same planes and size as the proxy, so code that reads the
            // android.media.Image sees the same data.
            return new Image() {
                @Override
                public Image.Plane[] getPlanes() {
                    return planes;
                }

                @Override
                public int getFormat() {
                    return Frame.this.getFormat();
                }

                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }

                @Override
                public long getTimestamp() {
                    return 0;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public void close() {
                }
            };
        }

        @Override
        public ImageInfo getImageInfo() {
            // An empty tag bundle, zero values and an identity Matrix, so the frame carries no
            // rotation or transform.
            return ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, 0, new Matrix(), 0);
        }

        @Override
        public ImageProxy.PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public Rect getCropRect() {
            return crop;
        }

        @Override
        public void setCropRect(Rect rect) {
            crop = rect;
        }

        @Override
        public int getFormat() {
            // The same format code as the first output size given to the back camera in the camera
            // test.
            return 0x23;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * Nothing to release; the planes wrap an ordinary heap array.
         */
        @Override
        public void close() {
        }
    }

    /** One plane of a frame, tightly packed. */
    private static final class Plane extends Image.Plane implements ImageProxy.PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;

        Plane(byte[] bytes, int offset, int length, int rowStride) {
            // slice() makes position 0 the plane's first byte and its capacity the plane's length,
            // so a reader cannot run into the next plane.
            this.buffer = ByteBuffer.wrap(bytes, offset, length).slice();
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            // Pixel stride 1 means samples sit next to each other with no interleaving, matching
            // the packed I420 layout.
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
