/*
 * An identity conversion: convert hands back the same bitmap object, so callers get no copy.
 */
package util;

import android.graphics.Bitmap;

/**
 * The image effect for themes whose icon needs one. No theme asks for an effect whose kind is
 * known, so the icon is returned as it is.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap convert(Bitmap bitmap) {
        return bitmap;
    }
}
