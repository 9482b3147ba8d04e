package detection;

/**
 * Receives the grids the detection view creates (the camera fragment).
 */
public interface GridCreatedListener {
}
