/*
 * Runs grid preparation in a fixed order. start crops the cell images in place, then launches a
 * GridTask with a fresh default GridConfig and an OwnerCallback holding this process. The listener
 * is read only by onTextRecognized, which makes the single completion call.
 */
package app.creator;

import app.callbacks.OwnerCallback;

import com.torletec.holding.wgskit.HHGrid;

import config.GridConfig;

import gridtasks.GridTask;

/**
 * Prepares a new grid for the creator: cuts out each cell's image, reads the cells' letters, then
 * tells the listener.
 */
public final class GridCreatorProcess {
    public final HHGrid grid;
    public final ProcessCompleteListener listener;

    public GridCreatorProcess(HHGrid grid, ProcessCompleteListener listener) {
        this.grid = grid;
        this.listener = listener;
    }

    public void start() {
        // Cell images are not stored with a grid, and the sorter and the editor show them.
        grid.cropEntryImages();
        new GridTask(grid, new OwnerCallback(this, 28)).start(new GridConfig(), null);
    }

    /** Called when text recognition has ended. */
    public void onTextRecognized() {
        listener.onProcessComplete(null, 100);
    }
}
