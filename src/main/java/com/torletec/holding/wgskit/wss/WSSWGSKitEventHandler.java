/*
 * Writes named events to the log at info level. It also turns a grid into a Bundle of event
 * parameters, taken mostly from the grid's description, with the size taken from the grid itself.
 */
package com.torletec.holding.wgskit.wss;

import android.os.Bundle;
import android.util.Log;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridDescription;

/**
 * The app's event handler, held by NativeLoader.eventHandler: writes each event to the log.
 */
public final class WSSWGSKitEventHandler {
    private static final String TAG = "WSSWGSKitEvent";

    public void logEvent(Bundle params, String name) {
        // A null bundle logs the name alone; otherwise the bundle's string form follows the name
        // after one space.
        Log.i(TAG, params == null ? name : name + " " + params);
    }

    /** The grid's description fields, as event parameters. */
    public static Bundle eventData(HHGrid grid) {
        // A null grid throws NullPointerException here, before any bundle is built.
        HHGridDescription description = grid.toDescription();
        Bundle bundle = new Bundle();
        bundle.putString("imageHash", description.getImageHash());
        bundle.putLong("crosswordId", description.getCrosswordId());
        bundle.putString("title", description.getTitle());
        bundle.putInt("columns", grid.getColumns());
        bundle.putInt("rows", grid.getRows());
        bundle.putInt("numWordsFound", description.getNumWordsFound());
        bundle.putBoolean("isDraft", description.isDraft());
        return bundle;
    }
}
