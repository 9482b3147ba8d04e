/*
 * Wraps one HHGrid so it can be passed around as a single value.
 */
package probe;

import com.torletec.holding.wgskit.HHGrid;

/**
 * A grid under inspection.
 */
public final class GridProbe {
    public final HHGrid grid;

    public GridProbe(HHGrid grid) {
        this.grid = grid;
    }
}
