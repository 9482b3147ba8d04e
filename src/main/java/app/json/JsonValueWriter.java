/*
 * Streams values as JSON through an android.util.JsonWriter wrapped around the given Writer.
 * encodeValue picks a form by testing in this order: null, Number, arrays (byte arrays as Base64
 * text), Collection, Map, an object encoder for the exact class, a value encoder for the exact
 * class, Enum, and finally the fallback encoder. Struct encoders call back into the add methods to
 * write named fields, and scalar encoders call writeString or writeBoolean. Nested values recurse
 * through encodeField and encodeValue on the same writer. The encoder maps are held by reference,
 * not copied.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import encoding.EncodeException;
import encoding.FieldInfo;
import encoding.ScalarContext;
import encoding.ScalarEncoder;
import encoding.StructContext;
import encoding.StructEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes encoded values to the given {@link Writer} in the JSON format.
 */
public final class JsonValueWriter implements StructContext, ScalarContext {
    /**
     * Set to true in the constructor and never changed in this class, so checkActive passes on
     * every call.
     */
    public final boolean open;
    public final JsonWriter writer;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final MapEntryEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonValueWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders, MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.open = true;
        // Every write goes through this JsonWriter, which tracks nesting, so each name must be
        // followed by exactly one value.
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public final StructContext addInt(final FieldInfo field, final int n) throws IOException {
        // Each add method writes the field name and then its value, so a struct encoder's calls
        // must fall inside the object that encodeValue opens.
        checkActive();
        this.writer.name(field.name);
        checkActive();
        this.writer.value(n);
        return this;
    }

    @Override
    public final ScalarContext writeString(final String value) throws IOException {
        checkActive();
        // Writes a bare value with no name, for scalar encoders that emit the whole value.
        this.writer.value(value);
        return this;
    }

    @Override
    public final StructContext addDouble(final FieldInfo field, final double n) throws IOException {
        checkActive();
        this.writer.name(field.name);
        checkActive();
        this.writer.value(n);
        return this;
    }

    @Override
    public final ScalarContext writeBoolean(final boolean value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final StructContext addLong(final FieldInfo field, final long n) throws IOException {
        checkActive();
        this.writer.name(field.name);
        checkActive();
        this.writer.value(n);
        return this;
    }

    @Override
    public final StructContext addBoolean(final FieldInfo field, final boolean b) throws IOException {
        checkActive();
        this.writer.name(field.name);
        checkActive();
        this.writer.value(b);
        return this;
    }

    @Override
    public final StructContext addObject(final FieldInfo field, final Object o) throws IOException {
        // Unlike the primitive add methods, this path honors ignoreNullValues, so a null object
        // field may be left out entirely.
        return this.encodeField(o, field.name);
    }

    public final JsonValueWriter encodeValue(Object o) {
        try {
            final JsonWriter writer = this.writer;
            // A top-level or array null is always written as JSON null; only named fields can be
            // skipped.
            if (o == null) {
                writer.nullValue();
                return this;
            }
            if (o instanceof Number) {
                writer.value((Number)o);
                return this;
            }
            if (o.getClass().isArray()) {
                if (o instanceof byte[]) {
                    final byte[] array = (byte[])o;
                    this.checkActive();
                    // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; for example, bytes
                    // {1, 2, 3} become "AQID".
                    writer.value(Base64.encodeToString(array, 2));
                    return this;
                }
                // Other arrays become JSON arrays: primitive arrays are written element by
                // element, while Number[] and Object[] recurse so that each element gets the full
                // handling.
                writer.beginArray();
                int i = 0;
                if (o instanceof int[]) {
                    final int[] array2 = (int[])o;
                    for (int length = array2.length; i < length; ++i) {
                        // int values are widened to long for JsonWriter.value(long).
                        writer.value((long)array2[i]);
                    }
                }
                else if (o instanceof long[]) {
                    final long[] array3 = (long[])o;
                    for (int length2 = array3.length; i < length2; ++i) {
                        final long n = array3[i];
                        this.checkActive();
                        writer.value(n);
                    }
                }
                else if (o instanceof double[]) {
                    final double[] array4 = (double[])o;
                    for (int length3 = array4.length; i < length3; ++i) {
                        writer.value(array4[i]);
                    }
                }
                else if (o instanceof boolean[]) {
                    final boolean[] array5 = (boolean[])o;
                    for (int length4 = array5.length; i < length4; ++i) {
                        writer.value(array5[i]);
                    }
                }
                else if (o instanceof Number[]) {
                    final Number[] array6 = (Number[])o;
                    for (int length5 = array6.length; i < length5; ++i) {
                        this.encodeValue(array6[i]);
                    }
                }
                else {
                    final Object[] array7 = (Object[])o;
                    for (int length6 = array7.length; i < length6; ++i) {
                        this.encodeValue(array7[i]);
                    }
                }
                writer.endArray();
                return this;
            }
            if (o instanceof Collection) {
                final Collection collection = (Collection)o;
                writer.beginArray();
                for (final Object element : collection) {
                    this.encodeValue(element);
                }
                writer.endArray();
                return this;
            }
            if (o instanceof Map) {
                final Map map = (Map)o;
                writer.beginObject();
                for (final Object item : map.entrySet()) {
                    final Map.Entry entry = (Map.Entry)item;
                    final Object key = entry.getKey();
                    try {
                        // Keys must be Strings; any other key fails the cast and is reported as an
                        // EncodeException naming the key and its type.
                        this.encodeField(entry.getValue(), (String)key);
                    }
                    catch (ClassCastException ex) {
                        throw new EncodeException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), ex);
                    }
                }
                writer.endObject();
                return this;
            }
            // The lookup uses the exact runtime class, so a subclass of a registered type is not
            // matched and goes on to the later checks.
            final StructEncoder entryEncoder = (StructEncoder) this.objectEncoders.get(o.getClass());
            if (entryEncoder != null) {
                writer.beginObject();
                // The encoder writes its fields through this writer's add methods, between the
                // braces opened and closed here.
                entryEncoder.encode(o, this);
                writer.endObject();
                return this;
            }
            final ScalarEncoder valueEncoder = (ScalarEncoder) this.valueEncoders.get(o.getClass());
            if (valueEncoder != null) {
                valueEncoder.encode(o, this);
                return this;
            }
            // Enums are checked after both maps, so an encoder registered for an enum class takes
            // precedence.
            if (o instanceof Enum) {
                // CodedEnum values write their numeric code; other enums write their constant
                // name.
                if (o instanceof CodedEnum) {
                    final int code = ((CodedEnum)o).getCode();
                    this.checkActive();
                    writer.value((long)code);
                    return this;
                }
                final String s = ((Enum)o).name();
                this.checkActive();
                writer.value(s);
                return this;
            }
            writer.beginObject();
            // Reached only when nothing else matched; with the throwing fallback this raises
            // EncodeException naming the type.
            this.fallbackEncoder.encode(o, this);
            throw null;
        } catch (Throwable thrown) {
            // Any throwable, including checked ones such as IOException, propagates unchanged and
            // is not wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    public final JsonValueWriter encodeField(final Object obj, final String name) throws IOException {
        // With ignoreNullValues set, a null field writes nothing, not even its name; otherwise the
        // name is written followed by JSON null.
        if (this.ignoreNullValues) {
            if (obj == null) {
                return this;
            }
            this.checkActive();
            this.writer.name(name);
            return this.encodeValue(obj);
        }
        else {
            this.checkActive();
            this.writer.name(name);
            if (obj == null) {
                this.writer.nullValue();
                return this;
            }
            return this.encodeValue(obj);
        }
    }

    public final void checkActive() {
        if (this.open) {
            return;
        }
        throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
