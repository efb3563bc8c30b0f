/*
 * Chainable encode and decode contract: every method returns a Codec, so calls can be strung
 * together.
 */
package codec;

import java.io.IOException;

public interface Codec {
    Codec encodeInt(int type, String value) throws IOException;
    Codec encodeLong(FieldKey out, long value) throws IOException;
    Codec writeValue(FieldKey out, Object value) throws IOException;
    Codec readValue(Object in, String typeName) throws IOException;
}
