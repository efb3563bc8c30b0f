package jp.torvinia.yurudora;

import android.content.DialogInterface;

import com.android.billingclient.api.l_2;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final l_2 owner;

    public ExitDialogListener(final l_2 owner) {
        this.owner = owner;
    }

    /**
     * Every button calls onDestroy on the owner's activity, whichever one was pressed.
     */
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ((Yurudora)this.owner.b).onDestroy();
    }
}
