package grid.overlay;

import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler;

import com.torletec.holding.wgskit.WGSKit;

/**
 * Loads the native libraries when the class is first used.
 */
public final class NativeLoader {
    public static WSSWGSKitEventHandler eventHandler;

    public static final WGSKit.Companion kit;

    static {
        kit = new WGSKit.Companion();

        // Runs once, on first use of the class. A missing library throws UnsatisfiedLinkError.
        System.loadLibrary("opencv_java4");
        System.loadLibrary("WGSKit");
    }
}
