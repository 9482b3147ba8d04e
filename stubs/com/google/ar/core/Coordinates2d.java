// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core;

public enum Coordinates2d {
    IMAGE_PIXELS, IMAGE_NORMALIZED, OPENGL_NORMALIZED_DEVICE_COORDINATES, TEXTURE_NORMALIZED, TEXTURE_TEXELS, VIEW, VIEW_NORMALIZED
}
