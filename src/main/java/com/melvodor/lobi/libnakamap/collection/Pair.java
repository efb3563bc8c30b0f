/*
 * Holds two values that cannot be reassigned and compares pairs by their content; either value may
 * be null.
 */
package com.melvodor.lobi.libnakamap.collection;

import java.io.Serializable;

public class Pair<F, S> implements Serializable {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Both first and second must match, with null equal only to null; the type arguments play
        // no part.
        return o instanceof Pair && equal(first, ((Pair<?, ?>) o).first) && equal(second, ((Pair<?, ?>) o).second);
    }

    @Override
    public int hashCode() {
        // A null value counts as 0, so a null first and a second hashing to 5 gives 0 * 31 + 5 =
        // 5.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
