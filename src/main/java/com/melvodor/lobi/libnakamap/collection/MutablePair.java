/*
 * Holds two values together; either one may be reassigned after construction.
 */
package com.melvodor.lobi.libnakamap.collection;

public class MutablePair<F, S> {
    public F first;
    public S second;

    public MutablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
