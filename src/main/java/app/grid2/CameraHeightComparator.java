/*
 * Orders two CameraConfig values by the height of their image size, as a two-argument Kotlin
 * function; a null config counts as height 0, and the result is -1, 0 or 1, as a comparator
 * returns.
 */
package app.grid2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import com.google.ar.core.CameraConfig;

public final class CameraHeightComparator extends Lambda implements Function2 {
    /**
     * Shared instance; the 2 passed to Lambda is the function's arity, matching the two arguments
     * invoke takes.
     */
    public static final CameraHeightComparator BY_HEIGHT = new CameraHeightComparator(2);

    public CameraHeightComparator(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int height;
        CameraConfig cameraConfig = (CameraConfig) obj;
        CameraConfig cameraConfig2 = (CameraConfig) obj2;
        int result = 0;
        if (cameraConfig != null) {
            height = cameraConfig.getImageSize().getHeight();
        } else {
            height = 0;
        }
        int height2;
        if (cameraConfig2 != null) {
            height2 = cameraConfig2.getImageSize().getHeight();
        } else {
            height2 = 0;
        }
        if (height < height2) {
            result = -1;
        } else if (height != height2) {
            result = 1;
        }
        return result;
    }
}
