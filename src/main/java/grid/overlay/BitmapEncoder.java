package grid.overlay;

import android.graphics.Bitmap;

import com.torletec.holding.wgskit.HHGridImage;

import java.io.ByteArrayOutputStream;

/**
 * Encodes an Android [Bitmap] to JPEG and wraps it in an [HHGridImage].
 */
public final class BitmapEncoder {

    public static HHGridImage toHHGridImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // JPEG at quality 90 of 0–100. The resulting HHGridImage holds both the bitmap and its
        // encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        byte[] bytes = out.toByteArray();

        return new HHGridImage(bitmap, bytes);
    }
}
