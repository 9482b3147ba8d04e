/*
 * Holds a list of grid descriptions; getGrids returns the list itself, so callers change it
 * directly.
 */
package com.torletec.holding.wgskit;

import java.util.ArrayList;
import java.util.List;

public final class HHGridList {
    private List<HHGridDescription> grids = new ArrayList();

    public final List<HHGridDescription> getGrids() {
        return this.grids;
    }
}
