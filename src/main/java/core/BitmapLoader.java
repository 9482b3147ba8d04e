/*
 * Decodes a content Uri into a Bitmap through the context's ContentResolver and turns every
 * failure into an IOException. The context field must be set before decode is called.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture from a content Uri.
 */
public final class BitmapLoader {
    public Context context;

    /** The decoded picture; IOException when the Uri cannot be opened or holds no picture. */
    public Bitmap decode(Uri uri) throws IOException {
        // try-with-resources closes the stream on every path, including the IOExceptions thrown
        // below.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                throw new IOException("Cannot open " + uri);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("No picture in " + uri);
            }
            return bitmap;
        }
    }
}
