/*
 * Five outcomes shared by CameraAccess and ArCoreAccess; only ArCoreAccess yields INSTALLING and
 * UNSUPPORTED.
 */
package permission;

/**
 * Result of an availability check for the camera permission or for ARCore.
 */
public enum PermissionState {
    GRANTED, PENDING, INSTALLING, DENIED, UNSUPPORTED
}
