/*
 * Derives sizing data from a detected grid. A cell counts as tall when its height is more than
 * 1.15 times the average cell height. It also builds a perspective-rectified copy of the grid and
 * a scale from the two grids' heights.
 */
package grid.overlay;

import android.util.SizeF;

import com.torletec.holding.wgskit.HHGrid;

import probe.GridProbe;
import config.GridConfig;

public final class GridFitter {
    public final HHGrid grid;
    public final boolean isTall;
    public final PerspectiveGrid perspective;
    public final float scale;

    public GridFitter(HHGrid grid, GridConfig config) {
        this.grid = grid;

        SizeF avg = grid.getAverageCellSize();
        this.isTall = grid.getCellSize().getHeight() / avg.getHeight() > 1.15f;

        float heightPx = grid.getAverageCellSize().getHeight();
        new GridProbe(grid);
        this.perspective = new PerspectiveGrid(grid);
        // Scale is the rectified-to-original grid height ratio times the average cell height.
        // Heights 400 and 500 with a 50 px cell give 0.8 × 50 = 40.
        this.scale = (perspective.getGridHeight() / grid.getGridHeight()) * heightPx;
    }
}
