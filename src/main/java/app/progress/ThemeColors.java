/*
 * Fixed ARGB colors, built once from float RGBA parts: a strong blue primary, light gray
 * background and surface, and near-black text.
 */
package app.progress;

import android.graphics.Color;

public abstract class ThemeColors {
    public static final int backgroundColor;
    public static final int primaryColor;
    public static final int surfaceColor;
    public static final int textColor;

    static {
        primaryColor = Color.valueOf(0.1f, 0.1f, 1.0f, 1.0f).toArgb();
        backgroundColor = Color.valueOf(0.9f, 0.9f, 0.9f, 1.0f).toArgb();
        textColor = Color.valueOf(0.1f, 0.1f, 0.1f, 1.0f).toArgb();
        surfaceColor = Color.valueOf(0.9f, 0.9f, 0.9f, 1.0f).toArgb();
    }
}
