/*
 * Dialog click handler: mode 0 sets Yurudora.sModalDisplayed to FALSE so another modal may be
 * shown, while any other mode does nothing on click.
 */
package jp.torvinia.yurudora;

import android.content.DialogInterface;

public final class ModalResetListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ModalResetListener(final int mode) {
        this.mode = mode;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.mode) {
        case 0:
            Yurudora.sModalDisplayed = Boolean.FALSE;
            return;
        default:
        }
    }

    private void noOpClickSecond(DialogInterface dialog, int which) {}

    private void noOpClickFirst(DialogInterface dialog, int which) {}
}
