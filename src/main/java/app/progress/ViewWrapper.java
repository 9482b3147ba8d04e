/*
 * Holds a single view reference, set once at construction and never changed.
 */
package app.progress;

import android.view.View;

import java.util.ArrayList;

public final class ViewWrapper {
    public final View view;

    static {
        new ArrayList();
    }

    public ViewWrapper(View view) {
        this.view = view;
    }
}
