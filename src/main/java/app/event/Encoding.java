/*
 * Immutable value holding a non-null encoding name; two instances are equal exactly when their
 * names are equal.
 */
package app.event;

import app.util.ResultCodes;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Encoding)) {
            return false;
        }
        Encoding encoding = (Encoding) other;
        return this.name.equals(encoding.name);
    }

    public final int hashCode() {
        // Derived only from name, as equals is, so equal encodings share a hash.
        return this.name.hashCode() ^ 1000003;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Encoding{name=\"");
        return ResultCodes.appendTwo(sb, this.name, "\"}");
    }
}
