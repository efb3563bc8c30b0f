/*
 * A dialog click handler that casts its owner's target to Yurudora and calls onDestroy on it.
 */
package jp.torvinia.yurudora;

import android.content.DialogInterface;

import ads.internal.RequestQueue;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    /**
     * Its target field must hold a Yurudora, or onClick throws ClassCastException.
     */
    public final RequestQueue owner;

    public ExitDialogListener(final RequestQueue owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ((Yurudora)this.owner.target).onDestroy();
    }
}
