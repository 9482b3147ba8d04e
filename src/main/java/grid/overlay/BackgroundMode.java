/*
 * Chooses GridRenderer's background: a blank ARGB bitmap or a copy of the grid image.
 */
package grid.overlay;

public enum BackgroundMode {
	None, Image
}
