/*
 * Shows one indeterminate progress dialog and keeps it in Yurudora.sProgressDialog. The null check
 * stops a second one from appearing until ViewToggleTask mode 1 clears the field.
 */
package jp.torvinia.yurudora;

import android.app.Activity;
import android.app.ProgressDialog;

public final class ProgressDialogShower implements Runnable {
    public final Activity activity;

    public ProgressDialogShower(final Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (Yurudora.sProgressDialog == null) {
            (Yurudora.sProgressDialog = new ProgressDialog(this.activity)).setIndeterminate(true);
            Yurudora.sProgressDialog.show();
        }
    }
}
