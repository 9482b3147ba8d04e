/*
 * Pairs a mutable float scale with a mutable int count, without behaviour.
 */
package app.camera3;

public final class ScaledValue {
    public float scale;
    public int count;
}
