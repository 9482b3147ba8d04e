package grid.overlay;

import com.torletec.holding.wgskit.HHGrid;

/**
 * Checks raw grid detection output for a consistent size.
 */
public final class GridDataValidator {

    /**
     * Returns true when the float array is non-null, has at least the minimum
     * number of floats, and contains exactly enough elements for cols × rows cells.
     */
    public static boolean isValid(float[] data) {
        // Layout is cols, rows, then getValuesPerCell() floats per cell: 3 cols, 2 rows and 9
        // values per cell need 2 + 6 × 9 = 56 floats.
        if (data == null || data.length < HHGrid.getMinDataLength()) return false;
        // Fractional counts are truncated by the int cast.
        int cols = (int) data[0];
        int rows = (int) data[1];
        int cells = cols * rows;
        int required = 2 + (cells * HHGrid.getValuesPerCell());

        return data.length == required;
    }
}
