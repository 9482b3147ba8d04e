/*
 * Exposes native grid routines through a nested Companion. cropImage returns a native address, and
 * getGrid is private, so grids are read only through readGrid and readGridWithMode, which fix its
 * mode, accuracy and colour arguments.
 */
package com.torletec.holding.wgskit;

import grid.overlay.AccuracyMode;

public final class WGSKit {
    public static final class Companion {
        /**
         * Callers treat 0 as no result and wrap any other value in a Mat.
         */
        public final native long cropImage(long matAddress, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4);

        /**
         * The native library must be loaded before this runs, or the call throws
         * UnsatisfiedLinkError.
         */
        private final native float[] getGrid(long matAddress, int mode, int accurate, int color);

        public final float[] readGrid(long matAddress) {
            // Fixed arguments for the default read: mode 2, accurate 0, with the given colour value.
            return getGrid(matAddress, 2, 0, -16776961);
        }

        public final float[] readGridWithMode(long matAddress, AccuracyMode mode) {
            // Mode 0. The accurate flag is 1 only for AccuracyMode.Accurate.
            return getGrid(matAddress, 0, mode == AccuracyMode.Accurate ? 1 : 0, 0);
        }
    }
}
