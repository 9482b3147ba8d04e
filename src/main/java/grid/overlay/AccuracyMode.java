/*
 * Names two accuracy levels, Fast and Accurate, as plain enum constants.
 */
package grid.overlay;

public enum AccuracyMode {
	Fast, Accurate
}
