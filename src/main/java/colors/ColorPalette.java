/*
 * Sets all three status colours to one given value; the public fields can be changed afterwards.
 */
package colors;

/**
 * The three status colours GridRenderer picks from.
 */
public final class ColorPalette {
    public int green;
    public int orange;
    public int red;

    public ColorPalette(int color) {
        this.green = color;
        this.orange = color;
        this.red = color;
    }
}
