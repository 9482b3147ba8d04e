/*
 * Holds one ResultValue in a final field, and toString renders it as [Result: <Value: ...>].
 */
package app.camera;

public final class Result {

    public final ResultValue value;

    public Result(ResultValue value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder("Value: ");
        text.append(this.value);
        return "[Result: <" + text + ">]";
    }
}
