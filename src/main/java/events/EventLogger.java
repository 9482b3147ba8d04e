package events;

import grid.overlay.ColorMode;

/**
 * Drawing style of one GridRenderer layer: how the colour is chosen (mode) and the colour used when
 * the mode is Fixed.
 */
public final class EventLogger {
    public ColorMode mode = ColorMode.Fixed;
    public int color;

    public EventLogger() {
    }

    public EventLogger(ColorMode mode, int color) {
        this.mode = mode;
        this.color = color;
    }
}
