/*
 * Holds one static method that takes a View and has an empty body; the class cannot be
 * instantiated.
 */
package app.util;

import android.view.View;

/**
 * Called by GridEditorView on its two children after construction; it has no effect.
 */
public final class ViewTagHelper {
    private ViewTagHelper() {
    }

    public static void tag(View view) {
    }
}
