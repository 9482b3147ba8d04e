/*
 * Holds mutable static defaults for the whole process; every switch starts on except the test-lab
 * and debug switches, and the class cannot be instantiated.
 */
package core;

/**
 * Process-wide switches set by WSSMainActivity at start: ads on, except on Firebase Test Lab.
 */
public final class AppFlags {
    public static boolean adsEnabled = true;
    public static boolean loggingEnabled = true;
    public static boolean testLab = false;
    public static boolean personalizedAds = true;
    public static boolean bannerEnabled = true;
    public static boolean debugMode = false;

    private AppFlags() {
    }
}
