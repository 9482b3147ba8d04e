/*
 * The type picks the ordering. Type 1 puts the newest file first, 3 sorts file names in reverse, 5
 * uses CameraHeightComparator.BY_HEIGHT, and 6 orders byte arrays. The default branch orders Sizes
 * by area, smallest first.
 */
package app.camera;

import android.util.Size;

import app.grid2.CameraHeightComparator;

import java.io.File;
import java.util.Comparator;

// Kinds 0, 2 and 4 (library comparators over missing types) are in SortComparatorInternals.
public final class SortComparator implements Comparator {
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 1:
                // The arguments are swapped, so a larger lastModified sorts earlier.
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 3:
                return ((File) obj2).getName().compareTo(((File) obj).getName());
            case 5:
                return ((Number) CameraHeightComparator.BY_HEIGHT.invoke(obj, obj2)).intValue();
            case 6:
                byte[] bytes = (byte[]) obj;
                byte[] bytes2 = (byte[]) obj2;
                if (bytes.length != bytes2.length) {
                    // Length decides first, so any 2-byte array sorts before any 3-byte array.
                    return bytes.length - bytes2.length;
                }
                for (int i = 0; i < bytes.length; i++) {
                    byte left = bytes[i];
                    byte right = bytes2[i];
                    if (left != right) {
                        // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
                        return left - right;
                    }
                }
                return 0;
            default:
                Size size = (Size) obj;
                Size size2 = (Size) obj2;
                // The products are taken in long to avoid int overflow. For example, 4000x3000 is
                // 12,000,000 against 1920x1080 at 2,073,600, which gives signum 1.
                return Long.signum((((long) size.getWidth()) * ((long) size.getHeight())) - (((long) size2.getWidth()) * ((long) size2.getHeight())));
        }
    }
}
