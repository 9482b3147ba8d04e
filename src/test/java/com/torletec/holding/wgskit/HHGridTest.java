/*
 * Tests how HHGrid reads the flat float array of a grid detection and how it crops the picture to
 * the grid. gridData and picture are shared fixtures that GridStorageTest also uses. The array
 * holds two header floats (columns, rows) and then nine floats per cell in row-major order. The
 * tests check the cells HHGrid derives, the lengths it refuses, the crop it produces, and that the
 * native cropImage returns 0 for input it cannot use.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import grid.overlay.NativeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HHGridTest {

    /** Detection output for a columns x rows grid of square cells, row-major from (left, top). */
    static float[] gridData(int columns, int rows, float left, float top, float cell) {
        // Two header floats plus nine per cell. For 4 x 3 that is 2 + 12 * 9 = 110 floats.
        float[] data = new float[2 + columns * rows * 9];
        data[0] = columns;
        data[1] = rows;
        int offset = 2;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                float x = left + column * cell;
                float y = top + row * cell;
                // Corners in the order top-left, top-right, bottom-right, bottom-left, then a
                // ninth value that is always 0 here.
                float[] cellData = {x, y, x + cell, y, x + cell, y + cell, x, y + cell, 0};
                System.arraycopy(cellData, 0, data, offset, 9);
                offset += 9;
            }
        }
        return data;
    }

    /**
     * A plain white image, so crop tests can tell painted pixels from background.
     */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    @Test
    public void loadEntriesTakesValidDataAndRefusesBadLengths() {
        HHGrid grid = new HHGrid(gridData(4, 3, 0, 0, 10), picture(60, 60));
        assertEquals(4, grid.getColumns());
        assertEquals(3, grid.getRows());
        assertEquals(12, grid.getEntries().size());
        HHGridEntry entry = grid.getEntry(2, 1);
        assertEquals(1, entry.getRow());
        assertEquals(2, entry.getColumn());
        // Cell (column 2, row 1) spans x 20 to 30 and y 10 to 20, so its centre is (25, 15).
        assertEquals(25f, entry.getCenter().x, 0.001f);
        assertEquals(15f, entry.getCenter().y, 0.001f);

        // The array length matches its own 3 x 2 header, yet such a grid is expected to stay empty
        // with 0 columns.
        HHGrid tooShort = new HHGrid(gridData(3, 2, 0, 0, 10), picture(60, 60));
        assertEquals(0, tooShort.getColumns());
        assertTrue(tooShort.getEntries().isEmpty());

        // The header now says 4 x 3 = 12 cells, which needs 110 floats, but the array holds only 9
        // cells (83 floats). loadEntries must return false and keep the 12 entries it already had.
        float[] mismatched = gridData(3, 3, 0, 0, 10);
        mismatched[0] = 4;
        assertFalse(grid.loadEntries(mismatched));
        assertEquals(12, grid.getEntries().size());
    }

    @Test
    public void croppedBitmapIsTheWarpedGridArea() {
        Bitmap bitmap = picture(100, 100);
        // Paints every column from x = 45 to the right edge green, leaving x < 45 white.
        for (int y = 0; y < 100; y++) {
            for (int x = 45; x < 100; x++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        // 3 x 3 cells of 10 from (30, 30); the corner points reach half a cell further out: 25 to 65.
        HHGrid grid = new HHGrid(gridData(3, 3, 30, 30, 10), bitmap);
        Bitmap cropped = grid.getCroppedBitmap();
        // With the crop starting at 25, cropped x = 10 maps to image x = 35 (white). Cropped x =
        // 30 maps to 55 (green), which shows the crop keeps the picture's orientation.
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(Color.WHITE, cropped.getPixel(10, 20));
        assertEquals(Color.GREEN, cropped.getPixel(30, 20));
    }

    @Test
    public void cropImageRefusesADegenerateQuad() {
        WGSKit.Companion kit = NativeLoader.kit;
        Mat mat = new Mat();
        Utils.bitmapToMat(picture(50, 50), mat);
        // All four corners lie on y = 10, so the quad has no area. A return of 0 is the refusal.
        assertEquals(0, kit.cropImage(mat.nativeObj, 10, 10, 40, 10, 40, 10, 10, 10));
        // A valid square with a native Mat address of 0 is also expected to return 0.
        assertEquals(0, kit.cropImage(0, 10, 10, 40, 10, 40, 40, 10, 40));
    }
}
