/*
 * Stand-in for a renamed third-party piece: the base class that takes a kind number.
 */
package androidx.appcompat.app;

public class a_2 {
    public a_2(int kind) {
    }
}
