/*
 * Lists four camera sources; the declaration order fixes each constant's ordinal.
 */
package detection;

/**
 * The camera source the detection view uses. None shows no camera view.
 */
public enum DetectionType {
    None, OpenCV, CameraX, ARCore
}
