// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

public class Camera {
    public TrackingState getTrackingState() {
        return TrackingState.STOPPED;
    }

    /**
     * Writes nothing into the array, unlike ARCore.
     */
    public void getViewMatrix(float[] viewMatrix, int offset) {
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
    }
}
