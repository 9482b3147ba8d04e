// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum TargetFps { TARGET_FPS_30, TARGET_FPS_60 }

    public Size getImageSize() {
        // A 0 by 0 size, unlike ARCore's configs.
        return new Size(0, 0);
    }

    public String getCameraId() {
        return "0";
    }
}
