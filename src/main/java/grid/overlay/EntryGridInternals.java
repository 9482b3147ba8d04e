// Members of the merged class that no job reaches: library internals (the byte[] and stream
// constructors and the o1 methods), kept out of the build.
package grid.overlay;

import com.google.android.gms.internal.ads.Xn;
import com.google.android.gms.internal.ads.l1_2;
import com.google.android.gms.internal.ads.o1;

/** A parsed [cols x rows] grid. */
public final class EntryGrid implements o1 {

    /**
     * Holds an ArrayList<HHGridEntry>, a byte[] or stream.c depending on the constructor. entryAt
     * and f cast it, so each works only with its matching constructor.
     */
    public final Object storage;

    public final int width;
    public final int height;
    public int cols;
    public int rows;

    /**
     * variant is never stored. cols and rows start at the values given here rather than at zero.
     */
    public EntryGrid(int variant, int width, int height, int cols, int rows, byte[] bytes) {
        this.width = width;
        this.height = height;
        this.cols = cols;
        this.rows = rows;
        this.storage = bytes;
    }

    /**
     * cols and rows are not set here, so they start at 0, and the first call to f is therefore an
     * even call. The header calls run in a fixed order on the same object: the first y() becomes
     * height and the second becomes width.
     */
    public EntryGrid(l1_2 stream) {
        this.storage = stream.c;

        ((Xn) storage).i(12);

        // Only the low 8 bits are kept.
        this.height = ((Xn)storage).y() & 255;
        this.width = ((Xn)storage).y();
    }

    @Override
    public int b() {
        // Always -1, whatever the constructor.
        return -1;
    }

    @Override
    public int e() {
        // Reports width, which holds the second header value read in the stream constructor.
        return this.width;
    }

    @Override
    public int f() {
        // Example with height 4: the first call reads 0xA7 into rows and returns 10, the second
        // returns 7 without reading, and the third reads a new value.
        Xn trunc = ((Xn)this.storage);
        // For heights other than 8 and 16, cols counts calls and rows holds the last value. Even
        // calls take a new value and return its high 4 bits; odd calls return the low 4 bits of
        // the same value.
        if (this.height == 8)
            return trunc.v();
        else if (this.height == 16)
            return trunc.z();
        else
            return this.cols++ % 2 == 0 ? ((this.rows = trunc.v()) & 240) >> 4 : this.rows & 15;
    }

}
