/*
 * Callback that receives the reader holding an available image, registered through
 * setOnImageAvailableListener.
 */
package app.camera;

public interface ImageAvailableListener {

    void onImageAvailable(ImageReaderProxy imageReaderProxy);
}
