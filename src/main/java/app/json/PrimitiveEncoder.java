/*
 * Writes a String or a Boolean as a bare JSON scalar through a ScalarContext, choosing by kind: 0
 * for strings and any other value for booleans.
 */
package app.json;

import encoding.ScalarContext;
import encoding.ScalarEncoder;

import java.io.IOException;

/**
 * Encodes a String (kind 0) or a Boolean (any other kind) value.
 */
public final class PrimitiveEncoder implements ScalarEncoder {
    public final int kind;

    public PrimitiveEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object o, Object valueEncoderContext) throws IOException {
        switch (kind) {
            case 0:
                String string = (String) o;
                ScalarContext encoderContext = (ScalarContext) valueEncoderContext;

                encoderContext.writeString(string);
                break;
            default:
                // The object must match the kind: a String given to a non-zero kind fails the
                // Boolean cast, and unboxing a null Boolean for writeBoolean throws
                // NullPointerException.
                Boolean b = (Boolean) o;
                ScalarContext context = (ScalarContext) valueEncoderContext;

                context.writeBoolean(b);
                break;
        }
    }
}
