/*
 * Runtime implementation of the Protobuf annotation that holds a field tag, stored as the Protobuf
 * property of FieldDescriptors and read back by ProtobufEncoder. Equality and hashing vary only
 * with the tag, since the int encoding is fixed.
 */
package protobuf;

public final class ProtobufTag implements Protobuf {
  public final int tag;

  public ProtobufTag(final int tag) {
    this.tag = tag;
  }

  @Override
  public final Class annotationType() {
    return Protobuf.class;
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Protobuf)) {
      return false;
    }
    ProtobufTag other = (ProtobufTag) (Protobuf) o;
    // the int encoding is always DEFAULT on both sides
    return this.tag == other.tag && IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT);
  }

  @Override
  public final int hashCode() {
    return (0xde0d66 ^ tag)
        + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
  }

  @Override
  public final String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf("
        + "tag=" + tag
        + "intEncoding=" + IntEncoding.DEFAULT
        + ")";
  }
}
