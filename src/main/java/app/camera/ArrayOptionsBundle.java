/*
 * Final TagBundle subclass; create() builds one around a new empty ArrayMap, and the constructor
 * hands its map straight to TagBundle.
 */
package app.camera;

import android.util.ArrayMap;

public final class ArrayOptionsBundle extends TagBundle {
    public ArrayOptionsBundle(ArrayMap arrayMap) {
        super(arrayMap);
    }

    public static ArrayOptionsBundle create() {
        return new ArrayOptionsBundle(new ArrayMap());
    }
}
