/*
 * Serializes objects into the protobuf wire format on an output stream, acting as the
 * ObjectEncoderContext that field encoders call back into. Each write looks up the field's tag
 * from its Protobuf property and writes a key of the tag shifted left by three, with the wire type
 * in the low bits. It then writes the value as a varint, fixed 8 or 4 bytes, or a length-prefixed
 * payload. Nested messages and map entries go through encodeNested, which temporarily swaps the
 * shared out stream to measure the payload. Zero, empty and false values are omitted unless
 * skipDefault is false.
 */
package protobuf;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import app.json.MapEntryEncoder;

import proto.ProtoEnum;

import tasks.MapUtil;

import util.CountingOutputStream;
import util.EncoderContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufEncoder implements ObjectEncoderContext {
  public static final Charset UTF_8 = Charset.forName("UTF-8");
  /**
   * Descriptors with tags 1 and 2 for the key and value of a map entry.
   */
  public static final FieldDescriptor KEY_DESCRIPTOR;
  public static final FieldDescriptor VALUE_DESCRIPTOR;
  public static final MapEntryEncoder DEFAULT_ENCODER;

  static {
    ProtobufTag keyTag = new ProtobufTag(1);
    HashMap keyPropertiesMap = new HashMap<>();
    keyPropertiesMap.put(Protobuf.class, keyTag);
    KEY_DESCRIPTOR = new FieldDescriptor("key", MapUtil.copyOf(keyPropertiesMap));

    ProtobufTag valueTag = new ProtobufTag(2);
    HashMap valuePropertiesMap = new HashMap<>();
    valuePropertiesMap.put(Protobuf.class, valueTag);
    VALUE_DESCRIPTOR = new FieldDescriptor("value", MapUtil.copyOf(valuePropertiesMap));

    DEFAULT_ENCODER = new MapEntryEncoder(1);
  }

  /**
   * Keyed by exact class, so a subclass of a registered class does not match.
   */
  public final HashMap objectEncoders;
  public final HashMap valueEncoders;
  public final MapEntryEncoder fallbackEncoder;

  /**
   * One context is reused for every value-encoder call, so its fields are overwritten each time.
   */
  public final EncoderContext contextEncoder = new EncoderContext(this, 2);

  /**
   * Not final because encodeNested points it at a counting stream while measuring and restores it
   * afterwards.
   */
  public OutputStream out;

  public ProtobufEncoder(ByteArrayOutputStream out,
                  HashMap objectEncoders,
                  HashMap valueEncoders,
                  MapEntryEncoder fallbackEncoder) {
    this.out = out;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  /**
   * Reads the tag from the field's Protobuf property and throws EncodingException when the field
   * has none.
   */
  public static int getTag(FieldDescriptor field) {
    Protobuf protobuf = (Protobuf)field.getProperty(Protobuf.class);
    if (protobuf != null) {
      return ((ProtobufTag)protobuf).tag;
    } else {
      throw new EncodingException("Field has no @Protobuf config");
    }
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
    this.encodeInt(field, value, true);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
    this.encodeDouble(field, value, true);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
    // A zero long is always left out here, with no skipDefault choice, unlike the Number branch of
    // encodeObject.
    if (value != 0L) {
      Protobuf protobuf = (Protobuf)field.getProperty(Protobuf.class);
      if (protobuf == null) {
        throw new EncodingException("Field has no @Protobuf config");
      }

      // Wire type 0 (varint) leaves the low three bits of the key at zero.
      this.writeVarint32(((ProtobufTag)protobuf).tag << 3);
      this.writeVarint64(value);
    }

    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
    this.encodeInt(field, value ? 1 : 0, true);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
    this.encodeObject(field, value, true);
    return this;
  }

  public final void encodeObject(FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {
    if (obj == null) {
      return;
    }
    if (obj instanceof CharSequence) {
      CharSequence string = (CharSequence)obj;
      if (skipDefault && string.length() == 0) {
        return;
      }
      // Wire type 2 writes the key, the byte length, then the UTF-8 bytes; for tag 3 and "hi" this
      // gives 0x1A, 0x02, then the two bytes.
      this.writeVarint32(getTag(field) << 3 | 2);
      byte[] bytes = string.toString().getBytes(UTF_8);
      this.writeVarint32(bytes.length);
      this.out.write(bytes);
      return;
    }
    if (obj instanceof Collection) {
      // Each element is written as its own field with the same tag, and with skipDefault false so
      // empty or zero elements still appear.
      for (Object element : (Collection)obj) {
        this.encodeObject(field, element, false);
      }
      return;
    }
    if (obj instanceof Map) {
      for (Map.Entry entry : (Set<Map.Entry>)((Map)obj).entrySet()) {
        // Every entry becomes its own length-delimited field under the map's tag, encoded by
        // DEFAULT_ENCODER.
        this.encodeNested(DEFAULT_ENCODER, field, entry, false);
      }
      return;
    }
    // Double and Float are tested before Number so they take fixed-width wire types instead of
    // being truncated to a long varint.
    if (obj instanceof Double) {
      this.encodeDouble(field, (Double)obj, skipDefault);
      return;
    }
    if (obj instanceof Float) {
      float floatValue = (Float)obj;
      if (!skipDefault || floatValue != 0.0F) {
        // Wire type 5 writes four little-endian bytes.
        this.writeVarint32(getTag(field) << 3 | 5);
        this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
      }
      return;
    }
    if (obj instanceof Number) {
      // Any other Number, such as Integer, Short or Long, goes through longValue, so a negative
      // value takes ten varint bytes.
      long longValue = ((Number)obj).longValue();
      if (!skipDefault || longValue != 0L) {
        Protobuf protobuf = (Protobuf)field.getProperty(Protobuf.class);
        if (protobuf == null) {
          throw new EncodingException("Field has no @Protobuf config");
        }

        this.writeVarint32(((ProtobufTag)protobuf).tag << 3);
        this.writeVarint64(longValue);
      }
      return;
    }
    if (obj instanceof Boolean) {
      this.encodeInt(field, ((Boolean)obj).booleanValue() ? 1 : 0, skipDefault);
      return;
    }
    if (obj instanceof byte[]) {
      byte[] bytes = (byte[])obj;
      if (skipDefault && bytes.length == 0) {
        return;
      }
      this.writeVarint32(getTag(field) << 3 | 2);
      this.writeVarint32(bytes.length);
      this.out.write(bytes);
      return;
    }
    // Registered encoders are checked before the enum checks and the fallback, so a registration
    // overrides them for that class.
    ObjectEncoder objectEncoder = (ObjectEncoder)this.objectEncoders.get(obj.getClass());
    if (objectEncoder != null) {
      this.encodeNested(objectEncoder, field, obj, skipDefault);
      return;
    }
    ValueEncoder valueEncoder = (ValueEncoder)this.valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      EncoderContext context = this.contextEncoder;
      // Reset because the shared context keeps state from the previous value-encoder call.
      context.valueWritten = false;
      context.descriptor = field;
      context.skipDefault = skipDefault;
      valueEncoder.encode(obj, context);
      return;
    }
    if (obj instanceof ProtoEnum) {
      // Enums are always written with skipDefault true, so a value of 0 or an ordinal of 0 is
      // never emitted.
      this.encodeInt(field, ((ProtoEnum)obj).value, true);
      return;
    }
    if (obj instanceof Enum) {
      this.encodeInt(field, ((Enum)obj).ordinal(), true);
      return;
    }
    this.encodeNested(this.fallbackEncoder, field, obj, skipDefault);
  }

  public final void encodeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
    // A negative int is written as five varint bytes, since writeVarint32 shifts with >>> and
    // stops once the upper bits are zero.
    if (!skipDefault || value != 0) {
      Protobuf protobuf = (Protobuf)field.getProperty(Protobuf.class);
      if (protobuf == null) {
        throw new EncodingException("Field has no @Protobuf config");
      }

      this.writeVarint32(((ProtobufTag)protobuf).tag << 3);
      this.writeVarint32(value);
    }
  }

  public final void encodeDouble(FieldDescriptor field, double value, boolean skipDefault) throws IOException {
    if (!skipDefault || value != 0.0) {
      // Wire type 1 writes eight little-endian bytes of the IEEE double.
      this.writeVarint32(getTag(field) << 3 | 1);
      this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }
  }

  /** Encodes once into a counting stream to learn the length, then writes the length-delimited field. */
  public final void encodeNested(ObjectEncoder encoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
    long countingStreamCount;
    try (CountingOutputStream countingStream = new CountingOutputStream(2)) {
      countingStream.count = 0L;
      OutputStream previousOut = this.out;
      // The finally block restores the stream even if the encoder throws, so later writes do not
      // land in the counting stream.
      this.out = countingStream;

      try {
        encoder.encode(value, this);
      } finally {
        this.out = previousOut;
      }

      countingStreamCount = countingStream.count;
    }

    // With skipDefault, an empty nested message writes nothing. Otherwise the second encode must
    // produce exactly the counted bytes, or the length prefix will not match.
    if (!skipDefault || countingStreamCount != 0L) {
      this.writeVarint32(getTag(field) << 3 | 2);
      this.writeVarint64(countingStreamCount);
      encoder.encode(value, this);
    }
  }

  public final void writeVarint32(int value) throws IOException {
    int remaining = value;

    // Writes seven bits per byte, lowest first, with the high bit set on every byte except the
    // last: 300 becomes 0xAC then 0x02.
    while((remaining & ~0x7f) != 0) {
      this.out.write(remaining & 127 | 128);
      remaining >>>= 7;
    }

    this.out.write(remaining & 127);
  }

  public final void writeVarint64(long value) throws IOException {
    long remaining = value;

    // -128L masks every bit above the low seven, matching ~0x7f in writeVarint32.
    while((-128L & remaining) != 0L) {
      this.out.write((int)remaining & 127 | 128);
      remaining >>>= 7;
    }

    this.out.write((int)remaining & 127);
  }
}
