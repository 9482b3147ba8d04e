/*
 * Holds the encoder tables for JSON output, where each class maps to an object encoder or a value
 * encoder and never both, since every registration removes the class from the other map. String,
 * Boolean and Date start with value encoders. fallbackEncoder is the kind-0 MapEntryEncoder, which
 * throws EncodeException naming the type.
 */
package app.json;

import encoding.StructEncoder;

import registry.EncoderRegistry;

import java.util.Date;
import java.util.HashMap;

public final class JsonEncoderSetup implements EncoderRegistry {
    public static final MapEntryEncoder throwingEncoder = new MapEntryEncoder(0);
    public static final PrimitiveEncoder stringEncoder = new PrimitiveEncoder(0);
    public static final PrimitiveEncoder booleanEncoder = new PrimitiveEncoder(1);
    public static final DateEncoder dateEncoder = new DateEncoder();
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final MapEntryEncoder fallbackEncoder = throwingEncoder;
    public boolean ignoreNullValues = false;

    public JsonEncoderSetup() {
        valueEncoders.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    @Override
    public final EncoderRegistry registerEncoder(Class cls, StructEncoder objectEncoder) {
        objectEncoders.put(cls, objectEncoder);
        // Removing cls from valueEncoders keeps a class out of both maps at once; returning this
        // allows chained calls.
        valueEncoders.remove(cls);
        return this;
    }
}
