package app.json;

import descriptors.MapFields;

import encoding.EncodeException;
import encoding.StructContext;
import encoding.StructEncoder;

import java.io.IOException;
import java.util.Map;

/**
 * Encodes Map.Entry objects as a key and a value field (kind 1). Any other kind throws because no
 * encoder was found for the type.
 */
public final class MapEntryEncoder implements StructEncoder {
    /**
     * Only 1 encodes; 0 and any unknown value throw.
     */
    public final int kind;

    public MapEntryEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) throws IOException {
        // obj must be non-null in the throwing branches, or getClass() raises NullPointerException
        // instead of EncodeException.
        switch (kind) {
            case 0:
                throw new EncodeException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                // A non-Map.Entry obj throws ClassCastException here.
                Map.Entry entry = (Map.Entry) obj;
                StructContext context = (StructContext) objectEncoderContext;

                // The key is written before the value, so output field order is always key, then
                // value.
                context.addObject(MapFields.KEY, entry.getKey());
                context.addObject(MapFields.VALUE, entry.getValue());
                break;
            default:
                throw new EncodeException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
