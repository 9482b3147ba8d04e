/*
 * A mutable holder with one public field; a new instance reads images unscaled by default.
 */
package config;

/**
 * Options for reading a grid's letters. targetHeight: the cell height, in pixels, the grid image is
 * scaled to for recognition; -1 (or any value not above 0) reads the image as it is.
 */
public final class GridConfig {
    public float targetHeight = -1.0f;
}
