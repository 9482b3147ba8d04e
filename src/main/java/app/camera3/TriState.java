package app.camera3;

/**
 * Simple enum tri-state.
 */
public enum TriState {
    /**
     * UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, TRUE, FALSE
}
