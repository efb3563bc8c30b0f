/*
 * Stand-in for a renamed third-party piece: a view-model factory.
 */
package androidx.lifecycle;

public interface v_2 {
    ViewModel a(Class cls);
}
