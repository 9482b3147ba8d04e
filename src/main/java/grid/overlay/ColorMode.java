/*
 * Chooses how GridRenderer.colorFor colors an entry: a fixed style color, or a palette color by
 * text, character or editability.
 */
package grid.overlay;

public enum ColorMode {
	Fixed, TextInImage, Character, Editable
}
