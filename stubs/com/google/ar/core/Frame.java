// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

import android.media.Image;

import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.List;

public class Frame {
    public Camera getCamera() {
        return new Camera();
    }

    public boolean hasDisplayGeometryChanged() {
        return false;
    }

    /**
     * Both overloads leave the output untouched, where ARCore writes the transformed points.
     */
    public void transformCoordinates2d(Coordinates2d inputCoordinates, FloatBuffer inputVertices2d,
            Coordinates2d outputCoordinates, FloatBuffer outputVertices2d) {
    }

    public void transformCoordinates2d(Coordinates2d inputCoordinates, float[] inputVertices2d,
            Coordinates2d outputCoordinates, float[] outputVertices2d) {
    }

    public List<HitResult> hitTestInstantPlacement(float xPx, float yPx, float approximateDistanceMeters) {
        return Collections.emptyList();
    }

    public long getTimestamp() {
        return 0L;
    }

    public Image acquireCameraImage() {
        throw new IllegalStateException("ARCore is not available");
    }
}
