// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

public class Config {
    public enum DepthMode { DISABLED, AUTOMATIC, RAW_DEPTH_ONLY }

    public enum InstantPlacementMode { DISABLED, LOCAL_Y_UP }

    public enum FocusMode { FIXED, AUTO }

    /**
     * These setters store nothing, unlike ARCore, whose config keeps each mode.
     */
    public Config setDepthMode(DepthMode mode) {
        return this;
    }

    public Config setInstantPlacementMode(InstantPlacementMode mode) {
        return this;
    }

    public Config setFocusMode(FocusMode mode) {
        return this;
    }
}
