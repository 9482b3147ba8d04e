/*
 * Holds mutable static booleans, so code can change them at run time despite these defaults; the
 * class is never instantiated.
 */
package common;

/**
 * Build-time switches for optional menu items: help is shown; the test image and the camera-source
 * menu are development aids and stay off.
 */
public final class FeatureFlags {
    public static boolean showHelpMenu = true;
    public static boolean showTestMenu = false;
    public static boolean showCameraSourceMenu = false;

    private FeatureFlags() {
    }
}
