/*
 * Stand-in for a renamed third-party piece: an empty immutable list.
 */
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzco {
    public static List zzl() {
        return Collections.EMPTY_LIST;
    }
}
