/*
 * Wraps a non-null encoding name as a value object whose equality, hash and text form all come
 * from that name alone.
 */
package encoding;

public final class EncodingName {
    public final String name;

    public EncodingName(String str) {
        if (str == null) {
            throw new NullPointerException("name is null");
        }
        this.name = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncodingName)) {
            return false;
        }
        return this.name.equals(((EncodingName) obj).name);
    }

    @Override
    public final int hashCode() {
        // Equal names give equal hashes, so the XOR with a constant keeps hashCode consistent with
        // equals.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
