/*
 * Decorates a delegate StreamAdapter: writes are forwarded unchanged, while reads take the
 * delegate's result and return a read-only view when the declared target's raw type is a List or
 * Map subtype. When the target is not such a type, the delegate's value is returned as is, null
 * included.
 */
package support;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.util.ValueReader;
import app.util.ValueWriter;
import reflect.TypeRef;
import serial.StreamAdapter;

/**
 * Wraps a delegate adapter; in mode 0 List results, otherwise Map results, are made
 * unmodifiable, and null becomes the empty collection.
 */
public final class ListOrMapAdapter extends StreamAdapter {

    public final int mode;

    public final StreamAdapter delegate;
    public final TypeRef targetType;

    public ListOrMapAdapter(StreamAdapter delegate, TypeRef targetType, int mode)  {
        this.mode = mode;
        this.delegate = delegate;
        this.targetType = targetType;
    }

    @Override
    public final void write(ValueWriter out, Object value) {
        // Both branches write identically; mode matters only when reading.
        switch (mode) {
            case 0: {
                delegate.write(out, value);
                break;
            }
            default: {
                delegate.write(out, value);
                break;
            }
        }
    }

    @Override
    public final Object read(ValueReader in) {
        switch (mode) {
            case 0: {
                Object value = delegate.read(in);
                // Checks the declared type, not the value: an ArrayList target passes, but an
                // Object target does not, even if the delegate returned a list.
                if (List.class.isAssignableFrom(targetType.rawType)) {
                    if (value == null) {
                        value = Collections.EMPTY_LIST;
                    } else {
                        // The cast relies on the delegate returning a List for a List target; any
                        // other non-null object throws ClassCastException.
                        value = Collections.unmodifiableList((List) value);
                    }
                }
                return value;
            }
            default: {
                Object value = delegate.read(in);
                if (Map.class.isAssignableFrom(targetType.rawType)) {
                    if (value == null) {
                        value = Collections.EMPTY_MAP;
                    } else {
                        value = Collections.unmodifiableMap((Map) value);
                    }
                }
                return value;
            }
        }
    }
}
