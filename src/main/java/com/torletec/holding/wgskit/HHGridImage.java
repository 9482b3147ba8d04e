/*
 * Wraps a bitmap together with its encoded bytes and a hash of those bytes, which the constructor
 * computes once with MD5 and which stays fixed afterwards. The hash comes from bitmapData and not
 * from the bitmap's pixels, so the two must describe the same image for the hash to identify it.
 * toJpegBytes makes a square JPEG thumbnail from the bitmap.
 */
package com.torletec.holding.wgskit;

import grid.overlay.BitmapEncoder;

import text.TextNormalizer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class HHGridImage {
    public static final BitmapEncoder Companion = new BitmapEncoder();
    private final Bitmap bitmap;
    private byte[] bitmapData;
    private final String imageHash;

    public HHGridImage(Bitmap bitmap, byte[] bitmapData) {
        try {
            this.bitmap = bitmap;
            this.bitmapData = bitmapData;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the hex can
            // be shorter than the 32 digits of an MD5 and is passed to zeroPad with 32.
            String hex = new BigInteger(1, messageDigest.digest(bitmapData)).toString(16);
            this.imageHash = TextNormalizer.zeroPad(32, hex);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final byte[] getBitmapData() {
        return this.bitmapData;
    }

    public final String getImageHash() {
        return this.imageHash;
    }

    public final byte[] toJpegBytes(int size) {
        Bitmap bitmap;
        byte[] byteArray;
        // Cuts a square first: a landscape bitmap keeps its centred square, so 400 × 300 starts at
        // x 50 and becomes 300 × 300. A portrait bitmap keeps its top square, and a square one is
        // used as it is.
        if (this.bitmap.getWidth() > this.bitmap.getHeight()) {
            Bitmap bitmap2 = this.bitmap;
            bitmap = Bitmap.createBitmap(bitmap2, (bitmap2.getWidth() - this.bitmap.getHeight()) / 2, 0, this.bitmap.getHeight(), this.bitmap.getHeight());
        } else if (this.bitmap.getHeight() > this.bitmap.getWidth()) {
            Bitmap bitmap3 = this.bitmap;
            bitmap = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), this.bitmap.getWidth());
        } else {
            bitmap = this.bitmap;
        }
        // Scales to size × size without filtering, then compresses as JPEG at quality 90.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byteArray = byteArrayOutputStream.toByteArray();
        return byteArray;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
