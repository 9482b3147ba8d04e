/*
 * A mutable pair of mode and colour; the empty constructor gives Fixed mode with the int default
 * colour of 0.
 */
package events;

import grid.overlay.ColorMode;

/**
 * Drawing style of one GridRenderer layer: how the colour is chosen (mode) and the colour used when
 * the mode is Fixed.
 */
public final class LayerStyle {
    public ColorMode mode = ColorMode.Fixed;
    public int color;

    public LayerStyle() {
    }

    public LayerStyle(ColorMode mode, int color) {
        this.mode = mode;
        this.color = color;
    }
}
