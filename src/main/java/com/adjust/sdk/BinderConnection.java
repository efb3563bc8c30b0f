/*
 * Hands a service binder from the connection callback to one waiting caller. onServiceConnected
 * puts the binder into a queue that holds one item, and getBinder waits up to timeoutMillis to
 * take it. getBinder may be called only once per instance, and a second call throws
 * IllegalStateException.
 */
package com.adjust.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BinderConnection implements ServiceConnection {
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue(1);
    public final long timeoutMillis;
    public boolean retrieved = false;

    public BinderConnection(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public final IBinder getBinder() throws InterruptedException {
        if (this.retrieved) {
            throw new IllegalStateException();
        } else {
            this.retrieved = true;
            // poll returns null if no binder arrives within the timeout.
            return (IBinder)this.queue.poll(this.timeoutMillis, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks while an untaken binder is still queued; if that wait is interrupted, the
            // new binder is dropped.
            this.queue.put(service);
        } catch (InterruptedException ignored) {
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
