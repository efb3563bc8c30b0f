/*
 * Stand-in for a renamed third-party piece: a fragment type (a type only).
 */
package androidx.fragment.app;

public class k_2 {
}
