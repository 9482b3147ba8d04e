package grid.overlay;

/**
 * LineAndCircle draws both the cell outline and its inner circle.
 */
public enum OutlineMode {
	None, Line, Circle, LineAndCircle
}
