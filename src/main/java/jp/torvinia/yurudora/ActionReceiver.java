/*
 * A broadcast receiver whose onReceive only reads the incoming intent's action.
 */
package jp.torvinia.yurudora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        intent.getAction();
    }
}
