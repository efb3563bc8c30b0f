/*
 * Stand-in for a renamed third-party piece: androidx's DialogFragment under this name.
 */
package androidx.fragment.app;

public class d_2 extends DialogFragment {
}
