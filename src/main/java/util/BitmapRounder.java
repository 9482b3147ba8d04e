/*
 * Paints a bitmap through a shader into a rounded rectangle on a new ARGB_8888 bitmap, leaving the
 * source unchanged.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounded-corner copies of bitmaps.
 */
public final class BitmapRounder {
    private BitmapRounder() {
    }

    /** A copy with corners rounded by a tenth of the shorter side; null stays null. */
    public static Bitmap round(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clamp tiling is enough because the rectangle drawn matches the source size exactly, so
        // the shader maps pixel for pixel.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200 by 100 bitmap gets a radius of 10 pixels.
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
