/*
 * Stand-in for a renamed third-party piece: the size of an int written as an unsigned varint.
 */
package com.google.android.gms.internal.play_billing;

public final class zzgr {
    public static int zzz(int value) {
        int size = 1;
        while ((value & ~0x7f) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
