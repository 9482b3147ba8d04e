package app.progress;

import android.util.Size;

/**
 * Cached inputs and results of CellGridLayout's last grid computation. gridSize holds columns by
 * rows.
 */
public final class GridLayoutState {
    public Size cellSize;
    public Size containerSize;
    public boolean needsRecalc;
    public Size gridSize;
    public int childCount;
}
