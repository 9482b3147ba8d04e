/*
 * Keeps one state object per kind between draws; the constructor always stores a new ScaledValue,
 * whatever the kind.
 */
package smoothing;

import app.camera3.ScaledValue;

/**
 * Holds a smoothing state across draws; kind 17 is the CameraX overlay's running average of the
 * circle radius (a ScaledValue).
 */
public final class SmoothingState {
    public final int kind;
    /**
     * Typed as Object, so callers cast it back to the type their kind uses.
     */
    public Object state;

    public SmoothingState(int kind) {
        this.kind = kind;
        this.state = new ScaledValue();
    }
}
