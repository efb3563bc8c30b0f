/*
 * Stand-in for a renamed third-party piece: a message whose zzh gives its built form.
 */
package com.google.android.gms.internal.play_billing;

public interface zzlk {
    Object zzh();
}
