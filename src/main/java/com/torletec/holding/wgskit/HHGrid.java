/*
 * Models a scanned grid as rows and columns of quadrilateral cells laid over an image. A grid is
 * built either from an image and a given size, or from a bitmap plus a flat float array that
 * loadEntries parses into HHGridEntry objects stored in row-major order. getEntry relies on that
 * order to find a cell by column and row. The four corner cells feed the width, height and
 * outer-corner calculations, and the native kit reached through NativeLoader crops each cell, or
 * the whole grid, out of the image bitmap through OpenCV Mats. toDescription condenses the grid's
 * identity and progress counts into an HHGridDescription.
 */
package com.torletec.holding.wgskit;

import geometry.GeometryUtils;

import grid.overlay.BitmapEncoder;
import grid.overlay.GridDataValidator;
import grid.overlay.GridHitArea;
import grid.overlay.NativeLoader;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SizeF;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class HHGrid {
    public static final GridDataValidator Companion = new GridDataValidator();
    private static final transient int minColumns = 3;
    private static final transient int minRows = 3;
    private static final transient int valuesPerCell = 9;
    /**
     * Equals 2 header values plus 3 × 3 cells of 9 values each, that is 2 + 81, in line with
     * minColumns, minRows and valuesPerCell.
     */
    private static final transient int minDataLength = 83;
    private transient HHGridImage image;
    private String imageHash;
    private int columns;
    private int rows;
    /**
     * Kept in row-major order: cell (column, row) sits at index row * columns + column.
     */
    private List<HHGridEntry> entries = new ArrayList();
    private List<HHWordSearchWordDescriptor> markedWords = new ArrayList();
    /**
     * Starts at -1; toDescription passes it through as is.
     */
    private long crosswordId = -1;
    /**
     * Stays true until markNotDraft clears it, and toDescription copies the current value.
     */
    private boolean isDraft = true;
    private String gridHash;
    private String title;

    public HHGrid(HHGridImage image, int columns, int rows) {
        // Reading the loader makes sure its class is initialised.
        Object loader = NativeLoader.kit;
        this.image = image;
        // The hash is read once here; setImage later replaces only the image and leaves this value
        // as it was.
        this.imageHash = image.getImageHash();
        this.columns = columns;
        this.rows = rows;
    }

    public HHGrid(float[] data, Bitmap bitmap) {
        // Starts as a 0 × 0 grid; loadEntries then sets columns, rows and entries from data, or
        // leaves them at zero and empty when the data is rejected.
        this(BitmapEncoder.toHHGridImage(bitmap), 0, 0);
        loadEntries(data);
    }

    public static final int getMinDataLength() {
        return minDataLength;
    }

    public static final int getValuesPerCell() {
        return valuesPerCell;
    }

    public final List<HHGridEntry> getEntries() {
        return this.entries;
    }

    /**
     * Checks both coordinates and returns null outside the grid; for example column 1, row 2 of a
     * 3-column grid reads index 2 * 3 + 1 = 7.
     */
    public final HHGridEntry getEntry(int column, int row) {
        if (column >= 0 && column < this.columns && row >= 0 && row < this.rows) {
            return this.entries.get((row * this.columns) + column);
        }
        return null;
    }

    /**
     * Returns the first entry in row-major order whose outer-radius circle holds the point, so
     * where neighbouring circles overlap the earlier cell wins; null when none does.
     */
    public final HHGridEntry findEntryAt(Point position) {
        for (HHGridEntry entry : this.entries) {
            if (entry.containsPoint(position)) {
                return entry;
            }
        }
        return null;
    }

    public final HHGridImage getImage() {
        return this.image;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final List<HHWordSearchWordDescriptor> getMarkedWords() {
        return this.markedWords;
    }

    public final long getCrosswordId() {
        return this.crosswordId;
    }

    public final String getImageHash() {
        return this.imageHash;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getRows() {
        return this.rows;
    }

    public final boolean loadEntries(float[] data) {
        // Layout read below: data[0] is the column count, data[1] the row count, then 9 floats per
        // cell, four corner x,y pairs in top-left, top-right, bottom-right, bottom-left order and
        // one origin value. When the validator rejects the array this returns false and changes
        // nothing.
        if (GridDataValidator.isValid(data)) {
            int columnCount = (int) data[0];
            this.columns = columnCount;
            this.rows = (int) data[1];
            int cellCount = columnCount * this.rows;
            int offset = 2;
            int row = 0;
            int column = 0;
            for (int cell = 0; cell < cellCount; cell++) {
                PointF topLeft = new PointF(data[offset], data[offset + 1]);
                PointF topRight = new PointF(data[offset + 2], data[offset + 3]);
                PointF bottomRight = new PointF(data[offset + 4], data[offset + 5]);
                PointF bottomLeft = new PointF(data[offset + 6], data[offset + 7]);
                int originIndex = offset + 8;
                // Cell k starts at offset 2 + 9k, so cell 1 reads its corners from 11 to 18 and
                // its origin from 19, and offset then moves to 20.
                offset += 9;
                HHGridEntry entry = new HHGridEntry(topLeft, topRight, bottomRight, bottomLeft, (int) data[originIndex]);
                entry.setRow(row);
                int nextColumn = column + 1;
                entry.setColumn(column);
                // Wraps to the next row after the last column: with 3 columns, cell 2 gets (column
                // 2, row 0) and cell 3 gets (column 0, row 1).
                if (nextColumn == this.columns) {
                    row++;
                    column = 0;
                } else {
                    column = nextColumn;
                }
                // Appending in cell order keeps the row-major layout that getEntry indexes into.
                this.entries.add(entry);
            }
            return true;
        }
        return false;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Counts entries whose recognised image text is set, whatever its confidence.
     */
    public final int countEntriesWithText() {
        int count = 0;
        for (HHGridEntry entry : this.entries) {
            if (entry.getTextInImage() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces a null entries or markedWords list with an empty one, so the loops over them cannot
     * throw; lists already present are kept.
     */
    public final void ensureLists() {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        if (this.markedWords == null) {
            this.markedWords = new ArrayList();
        }
    }

    public final void setImage(HHGridImage image) {
        this.image = image;
    }

    /**
     * Sums confidence only over entries that have image text, so dividing by countEntriesWithText
     * gives their mean.
     */
    public final float getTotalTextConfidence() {
        float total = 0.0f;
        for (HHGridEntry entry : this.entries) {
            if (entry.getTextInImage() != null) {
                total += entry.getTextInImageConfidence();
            }
        }
        return total;
    }

    public final void markNotDraft() {
        this.isDraft = false;
    }

    /**
     * Averages the top edge, from the top-left of cell (0, 0) to the top-right of the last cell in
     * row 0, with the matching bottom edge; a top of 300 and a bottom of 280 give 290. This needs
     * at least one row and one column, since getEntry returns null otherwise.
     */
    public final float getGridWidth() {
        HHGridEntry entry = getEntry(0, 0);
        PointF topLeft = entry.getTopLeft();
        HHGridEntry entry2 = getEntry(this.columns - 1, 0);
        PointF topRight = entry2.getTopRight();
        HHGridEntry entry3 = getEntry(this.columns - 1, this.rows - 1);
        PointF bottomRight = entry3.getBottomRight();
        HHGridEntry entry4 = getEntry(0, this.rows - 1);
        return (GeometryUtils.distance(topLeft, topRight) + GeometryUtils.distance(entry4.getBottomLeft(), bottomRight)) / 2.0f;
    }

    /**
     * Uses the same corner cells as getGridWidth, but averages the left and right edges.
     */
    public final float getGridHeight() {
        HHGridEntry entry = getEntry(0, 0);
        PointF topLeft = entry.getTopLeft();
        HHGridEntry entry2 = getEntry(this.columns - 1, 0);
        PointF topRight = entry2.getTopRight();
        HHGridEntry entry3 = getEntry(this.columns - 1, this.rows - 1);
        PointF bottomRight = entry3.getBottomRight();
        HHGridEntry entry4 = getEntry(0, this.rows - 1);
        return (GeometryUtils.distance(topLeft, entry4.getBottomLeft()) + GeometryUtils.distance(topRight, bottomRight)) / 2.0f;
    }

    public final SizeF getCellSize() {
        // Divides the overall size evenly, so a width of 300 over 10 columns gives 30 per cell.
        return new SizeF(getGridWidth() / this.columns, getGridHeight() / this.rows);
    }

    /**
     * Measures each cell by averaging its own opposite edges, then averages over all cells, rather
     * than going through the outer corners. With no entries both values are 0/0, which is NaN in
     * float.
     */
    public final SizeF getAverageCellSize() {
        float width = 0.0f;
        float height = 0.0f;
        for (HHGridEntry entry : this.entries) {
            width += (GeometryUtils.distance(entry.getTopLeft(), entry.getTopRight()) + GeometryUtils.distance(entry.getBottomLeft(), entry.getBottomRight())) / 2.0f;
            height += (GeometryUtils.distance(entry.getTopLeft(), entry.getBottomLeft()) + GeometryUtils.distance(entry.getTopRight(), entry.getBottomRight())) / 2.0f;
        }
        return new SizeF(width / this.entries.size(), height / this.entries.size());
    }

    public final HHGridDescription toDescription() {
        HHGridDescription description = new HHGridDescription();
        description.setImageHash(this.imageHash);
        description.setGridHash(this.gridHash);
        description.setCrosswordId(this.crosswordId);
        description.setTitle(this.title);
        description.setWidth(this.columns);
        description.setHeight(this.rows);
        description.setNumWithTextImage(countEntriesWithText());
        // Counts cells with a character entered, which is kept apart from the count of recognised
        // image text above.
        int entered = 0;
        for (HHGridEntry entry : this.entries) {
            if (entry.getCharacter() != null) {
                entered++;
            }
        }
        description.setNumWithTextEntered(entered);
        description.setNumWordsFound(this.markedWords.size());
        description.setDraft(this.isDraft);
        return description;
    }

    public final void cropEntryImages() {
        // Reading the loader makes sure its class is initialised.
        Object loader = NativeLoader.kit;
        // The whole image is converted to a Mat once, and its native address is reused for every
        // cell.
        Mat mat = new Mat();
        Utils.bitmapToMat(getImage().getBitmap(), mat);
        for (HHGridEntry entry : this.entries) {
            WGSKit.Companion kit = NativeLoader.kit;
            long matAddress = mat.nativeObj;
            int x1 = (int) entry.getX1();
            int y1 = (int) entry.getY1();
            int x2 = (int) entry.getX2();
            int y2 = (int) entry.getY2();
            int x3 = (int) entry.getX3();
            int y3 = (int) entry.getY3();
            int x4 = (int) entry.getX4();
            int y4 = (int) entry.getY4();
            // Corners go to the native crop truncated to int, in top-left, top-right,
            // bottom-right, bottom-left order, as setCorners stores them.
            long cropImage = kit.cropImage(matAddress, x1, y1, x2, y2, x3, y3, x4, y4);
            // A zero result means no crop was made, and that entry's image is left as it was.
            if (cropImage != 0) {
                Mat cropped = new Mat(cropImage);
                Bitmap bitmap = Bitmap.createBitmap(cropped.cols(), cropped.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(cropped, bitmap);
                entry.setImage(bitmap);
                // The cropped pixels are already copied into the bitmap, so the native memory of
                // the cropped Mat can be released here.
                cropped.release();
            }
        }
    }

    /**
     * Moves the corner away from the cell centre by its own per-axis distance to it, in the sign
     * of each direction, then clamps it into the bitmap's pixel range. For example, centre x 50,
     * corner x 40 and xDirection -1 give 40 - 10 = 30, while a corner x of 5 would give -40 and
     * clamp to 0.
     */
    public final PointF getClampedCorner(PointF corner, HHGridEntry centerEntry, int xDirection, int yDirection) {
        PointF pointF = new PointF(corner.x, corner.y);
        pointF.x += xDirection * Math.abs(centerEntry.getCenter().x - pointF.x);
        pointF.y += yDirection * Math.abs(centerEntry.getCenter().y - pointF.y);
        if (pointF.x < 0.0f) {
            pointF.x = 0.0f;
        }
        // Clamping to width - 1 and height - 1 keeps each coordinate on a valid pixel index.
        if (pointF.x > getImage().getBitmap().getWidth() - 1) {
            pointF.x = getImage().getBitmap().getWidth() - 1;
        }
        if (pointF.y < 0.0f) {
            pointF.y = 0.0f;
        }
        if (pointF.y > getImage().getBitmap().getHeight() - 1) {
            pointF.y = getImage().getBitmap().getHeight() - 1;
        }
        return pointF;
    }

    /**
     * Each outer corner of the grid is pushed outward from its own corner cell, so the returned
     * area encloses the grid with a margin while staying inside the image.
     */
    public final GridHitArea getCornerPoints() {
        HHGridEntry entry = getEntry(0, 0);
        HHGridEntry entry2 = getEntry(this.columns - 1, 0);
        HHGridEntry entry3 = getEntry(this.columns - 1, this.rows - 1);
        HHGridEntry entry4 = getEntry(0, this.rows - 1);
        PointF topLeft = getClampedCorner(entry.getTopLeft(), entry, -1, -1);
        PointF topRight = getClampedCorner(entry2.getTopRight(), entry2, 1, -1);
        PointF bottomRight = getClampedCorner(entry3.getBottomRight(), entry3, 1, 1);
        PointF bottomLeft = getClampedCorner(entry4.getBottomLeft(), entry4, -1, 1);
        return new GridHitArea(topLeft, topRight, bottomRight, bottomLeft);
    }

    public final Bitmap getCroppedBitmap() {
        GridHitArea cornerPoints = getCornerPoints();
        Mat mat = new Mat();
        Utils.bitmapToMat(getImage().getBitmap(), mat);
        WGSKit.Companion kit = NativeLoader.kit;
        long matAddress = mat.nativeObj;
        int x = (int) cornerPoints.topLeft.x;
        int y = (int) cornerPoints.topLeft.y;
        int x2 = (int) cornerPoints.topRight.x;
        int y2 = (int) cornerPoints.topRight.y;
        int x3 = (int) cornerPoints.bottomRight.x;
        int y3 = (int) cornerPoints.bottomRight.y;
        int x4 = (int) cornerPoints.bottomLeft.x;
        int y4 = (int) cornerPoints.bottomLeft.y;
        // Crops with the widened corners from getCornerPoints; when the native crop returns zero,
        // the full image bitmap is returned instead.
        long cropImage = kit.cropImage(matAddress, x, y, x2, y2, x3, y3, x4, y4);
        if (cropImage == 0) {
            return getImage().getBitmap();
        }
        Mat cropped = new Mat(cropImage);
        Bitmap bitmap = Bitmap.createBitmap(cropped.cols(), cropped.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(cropped, bitmap);
        cropped.release();
        return bitmap;
    }
}
