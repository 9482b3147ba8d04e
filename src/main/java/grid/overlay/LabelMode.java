package grid.overlay;

/**
 * Chooses which entry text, if any, is drawn at the cell centre.
 */
public enum LabelMode {
	None, TextInImage, Character
}
