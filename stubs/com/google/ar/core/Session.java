// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.List;

public class Session {

    /** A session cannot be created on this device. */
    public Session(Context context) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    /**
     * Throws, unlike ARCore, which returns the session's config.
     */
    public Config getConfig() {
        throw new IllegalStateException("ARCore is not available");
    }

    public boolean isDepthModeSupported(Config.DepthMode mode) {
        return false;
    }

    public void configure(Config config) {
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        return java.util.Collections.emptyList();
    }

    public void setCameraConfig(CameraConfig config) {
    }

    public CameraConfig getCameraConfig() {
        throw new IllegalStateException("ARCore is not available");
    }

    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
    }

    public void setCameraTextureName(int textureId) {
    }

    /**
     * Always throws, while ARCore throws this only when the camera is unavailable.
     */
    public Frame update() throws CameraNotAvailableException {
        throw new CameraNotAvailableException();
    }

    public void resume() throws CameraNotAvailableException {
        throw new CameraNotAvailableException();
    }

    public void pause() {
    }

    public void close() {
    }
}
