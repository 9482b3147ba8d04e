/*
 * Resolves colours from the context's theme attributes through one helper. The helper reads a
 * single attribute into a TypedArray and falls back to a fixed ThemeColors value.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;

import app.progress.ThemeColors;

/**
 * Colours of the context's theme, with the fixed ThemeColors as fallback when the theme does not
 * define them.
 */
public final class ContextColors {
    private ContextColors() {
    }

    public static int accentColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorAccent, ThemeColors.primaryColor);
    }

    public static int primaryColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimary, ThemeColors.primaryColor);
    }

    public static int textColor(Context context) {
        return themeColor(context, android.R.attr.textColorPrimary, ThemeColors.textColor);
    }

    private static int themeColor(Context context, int attr, int fallback) {
        // Resolved against the context's current theme, so a themed wrapper context gives that
        // theme's value.
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            // getColor returns the fallback when the theme does not define the attribute.
            return values.getColor(0, fallback);
        } finally {
            // Recycling in finally returns the array even when getColor throws, for example
            // because the attribute is not a colour.
            values.recycle();
        }
    }
}
