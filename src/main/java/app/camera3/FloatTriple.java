/*
 * Stores a float array's first three entries, copied at construction, as immutable fields.
 */
package app.camera3;

public final class FloatTriple {
    public final float firstValue, secondValue, thirdValue;

    public FloatTriple(float[] source) {
        this.firstValue = source[0];
        this.secondValue = source[1];
        this.thirdValue = source[2];
    }
}
