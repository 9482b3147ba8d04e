/*
 * Interface for an image reader: it exposes size, format, capacity, surface and frame info, and
 * takes an image-available listener that runs on a given executor.
 */
package app.camera;

import android.view.Surface;

import app.tasks.ImageFrame;

import java.util.concurrent.Executor;

public interface ImageReaderProxy {
    void close();

    void flush();

    int getHeight();

    ImageFrame getImageInfo();

    int getImageFormat();

    int getMaxImages();

    ImageFrame getMetadata();

    Surface getSurface();

    int getWidth();

    void setOnImageAvailableListener(ImageAvailableListener imageAvailableListener, Executor executor);
}
