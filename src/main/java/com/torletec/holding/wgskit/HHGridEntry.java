/*
 * Represents one grid cell as a quadrilateral in image coordinates, with its grid position,
 * recognised text and confidence, an entered character and an optional cropped image. setCorners
 * stores the corners as x1..y4 (top-left, top-right, bottom-right, bottom-left), derives the
 * centre as their mean and recomputes the three radii. The corners change only through setCorners,
 * which keeps the centre and radii in step with them. containsPoint uses the outer radius as a
 * circular hit test, and equality and hashing depend on column and row alone.
 */
package com.torletec.holding.wgskit;

import geometry.GeometryUtils;

import grid.GridEntryCompanion;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public final class HHGridEntry {
    private static final int HHCircleOriginDefault;
    private static final int HHCircleOriginEstimation = 3;
    private static final int HHCircleOriginGapCloser = 1;
    private static final int HHCircleOriginPlaceholder = 2;
    private static final int HHGridEntryEmpty = 1;
    private static final int HHGridEntryFilled = 3;
    private static final int HHGridEntryText = 2;
    private static final int HHGridEntryUnknown = 0;
    public static final GridEntryCompanion Companion;
    private String character;
    private int column;
    private transient Bitmap image;
    private float innerRadius;
    private float middleRadius;
    private float outerRadius;
    private int row;
    private String textInImage;
    private float textInImageConfidence;
    private float x1;
    private float x2;
    private float x3;
    private float x4;
    private float y1;
    private float y2;
    private float y3;
    private float y4;
    /**
     * The mean of the four corners, updated in place by setCorners; the radii are all measured
     * from it.
     */
    private PointF center = new PointF();
    private boolean editable = true;
    private int origin;
    private boolean estimated;

    public HHGridEntry(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft, int origin) {
        setCorners(topLeft, topRight, bottomRight, bottomLeft);
        this.origin = origin;
        // An entry counts as estimated whenever its origin differs from the default of 0.
        this.estimated = origin != HHCircleOriginDefault;
        updateRadii();
    }

    public final String getCharacter() {
        return this.character;
    }

    public final boolean getEditable() {
        return this.editable;
    }

    public final float getInnerRadius() {
        return this.innerRadius;
    }

    public final float getMiddleRadius() {
        return this.middleRadius;
    }

    public final int getOrigin() {
        return this.origin;
    }

    public final float getOuterRadius() {
        return this.outerRadius;
    }

    public final float getX1() {
        return this.x1;
    }

    public final float getX2() {
        return this.x2;
    }

    public final float getX3() {
        return this.x3;
    }

    public final float getX4() {
        return this.x4;
    }

    public final float getY1() {
        return this.y1;
    }

    public final float getY2() {
        return this.y2;
    }

    public final float getY3() {
        return this.y3;
    }

    public final float getY4() {
        return this.y4;
    }

    public final void setCharacter(String character) {
        this.character = character;
    }

    public final void setColumn(int column) {
        this.column = column;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setImage(Bitmap image) {
        this.image = image;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final void setTextInImage(String textInImage) {
        this.textInImage = textInImage;
    }

    public final void setTextInImageConfidence(float textInImageConfidence) {
        this.textInImageConfidence = textInImageConfidence;
    }

    static {
        HHCircleOriginDefault = 0;
        Companion = new GridEntryCompanion();
    }

    public final PointF getTopLeft() {
        return new PointF(this.x1, this.y1);
    }

    public final PointF getTopRight() {
        return new PointF(this.x2, this.y2);
    }

    public final PointF getBottomLeft() {
        return new PointF(this.x4, this.y4);
    }

    /**
     * Builds an axis-aligned box from only the corners on each side; for example, left is the
     * smaller x of top-left and bottom-left. The int casts truncate toward zero.
     */
    public final Rect getBounds() {
        Rect rect = new Rect();
        rect.left = (int) Math.min(getTopLeft().x, getBottomLeft().x);
        rect.top = (int) Math.min(getTopLeft().y, getTopRight().y);
        rect.right = (int) Math.max(getTopRight().x, getBottomRight().x);
        rect.bottom = (int) Math.max(getBottomLeft().y, getBottomRight().y);
        return rect;
    }

    public final PointF getBottomRight() {
        return new PointF(this.x3, this.y3);
    }

    /**
     * Measures three radii from the centre: innerRadius is the smallest single-axis offset of any
     * corner, middleRadius is the distance to the nearest corner and outerRadius the distance to
     * the farthest. For a 20 × 10 rectangle at the origin the centre is (10, 5), inner is 5, and
     * middle and outer are both √125 ≈ 11.18.
     */
    public final void updateRadii() {
        PointF topLeft = getTopLeft();
        PointF topRight = getTopRight();
        PointF bottomRight = getBottomRight();
        PointF bottomLeft = getBottomLeft();
        this.innerRadius = Math.min(Math.min(Math.min(Math.min(Math.abs(this.center.x - topLeft.x), Math.abs(this.center.x - topRight.x)), Math.abs(this.center.x - bottomRight.x)), Math.abs(this.center.x - bottomLeft.x)), Math.min(Math.min(Math.min(Math.abs(this.center.y - topLeft.y), Math.abs(this.center.y - topRight.y)), Math.abs(this.center.y - bottomRight.y)), Math.abs(this.center.y - bottomLeft.y)));
        float distance = GeometryUtils.distance(topLeft, this.center);
        float distance2 = GeometryUtils.distance(topRight, this.center);
        float distance3 = GeometryUtils.distance(bottomRight, this.center);
        float distance4 = GeometryUtils.distance(bottomLeft, this.center);
        this.middleRadius = Math.min(distance, Math.min(distance2, Math.min(distance3, distance4)));
        this.outerRadius = Math.max(distance, Math.max(distance2, Math.max(distance3, distance4)));
    }

    /**
     * Tests against a circle of outer radius around the centre, and the test is strict, so a point
     * exactly on the circle is outside. The circle reaches the farthest corner, so it can cover
     * parts of neighbouring cells.
     */
    public final boolean containsPoint(Point point) {
        float dx = point.x - this.center.x;
        float dy = point.y - this.center.y;
        return Math.sqrt((dy * dy) + (dx * dx)) < ((double) this.outerRadius);
    }

    public final void setCorners(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        this.x1 = topLeft.x;
        this.y1 = topLeft.y;
        this.x2 = topRight.x;
        this.y2 = topRight.y;
        this.x3 = bottomRight.x;
        this.y3 = bottomRight.y;
        this.x4 = bottomLeft.x;
        this.y4 = bottomLeft.y;
        // The centre must be updated before updateRadii runs, because the radii are measured from
        // it.
        this.center.x = (this.x1 + this.x2 + this.x3 + this.x4) / 4.0f;
        this.center.y = (this.y1 + this.y2 + this.y3 + this.y4) / 4.0f;
        updateRadii();
    }

    /**
     * Returns the stored point rather than a new one as the corner getters do, so writing to it
     * moves this entry's centre without recomputing the radii.
     */
    public final PointF getCenter() {
        return this.center;
    }

    public final int getColumn() {
        return this.column;
    }

    public final Bitmap getImage() {
        return this.image;
    }

    public final int getRow() {
        return this.row;
    }

    public final String getTextInImage() {
        return this.textInImage;
    }

    public final float getTextInImageConfidence() {
        return this.textInImageConfidence;
    }

    @Override
    public final boolean equals(Object other) {
        // Cells are equal by column and row alone, so entries from different grids at the same
        // position compare equal.
        return (other instanceof HHGridEntry) && this.column == ((HHGridEntry) other).column && this.row == ((HHGridEntry) other).row;
    }

    @Override
    public final int hashCode() {
        // From the grid position, as equals.
        return 31 * this.column + this.row;
    }

    /**
     * Two null texts count as the same, and a null on only one side does not; otherwise the
     * strings are compared with equals.
     */
    public final boolean hasSameText(HHGridEntry other) {
        String text = this.textInImage;
        if (text == null && other.textInImage == null) {
            return true;
        }
        if (text == null) {
            return false;
        }
        return text.equals(other.textInImage);
    }
}
