/*
 * Builds the single GridManager from the saved grid list on the first request, then returns that
 * same instance on every later call.
 */
package core;

import android.content.Context;

import com.google.gson.Gson;
import com.torletec.holding.wgskit.HHGridList;

import gridmanager.GridManager;

import java.nio.charset.StandardCharsets;

/**
 * The process-wide grid storage.
 */
public final class AppContainer {

    /**
     * Returns GridManager.instance, first reading the stored list from gridstorage/gridlist.json
     * (an empty list when there is none).
     */
    public static GridManager getGridManager(Context context) {
        if (GridManager.instance == null) {
            byte[] data = GridManager.readFileBytes(GridManager.gridFile(context, "gridlist.json", "gridstorage"));
            // A missing file, or JSON that Gson maps to null, leaves list null, and the line below
            // then falls back to a new empty HHGridList.
            HHGridList list = data == null ? null : new Gson().fromJson(new String(data, StandardCharsets.UTF_8), HHGridList.class);
            GridManager.instance = new GridManager(list != null ? list : new HHGridList());
        }
        return GridManager.instance;
    }
}
