package support;

import java.util.Collections;
import java.util.Map;

/**
 * Wraps the given map as unmodifiable; the wrapper is not kept.
 */
public final class UnmodifiableMapHolder {

    public UnmodifiableMapHolder(Map map) {
        // A null map throws NullPointerException.
        Collections.unmodifiableMap(map);
    }
}
