/*
 * Writes named fields as objects or longs; each call returns a context so calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext encodeObject(FieldDescriptor field, Object value)
            throws IOException;

    ObjectEncoderContext encodeLong(FieldDescriptor field, long value) throws IOException;
}
