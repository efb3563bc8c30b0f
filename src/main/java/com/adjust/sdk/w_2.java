package com.adjust.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class w_2 implements ServiceConnection {
    public final LinkedBlockingQueue c = new LinkedBlockingQueue(1);
    public final long a;
    public boolean b = false;

    public w_2(long timeoutMillis) {
        this.a = timeoutMillis;
    }

    public final IBinder a() throws InterruptedException {
        if (this.b) {
            throw new IllegalStateException();
        } else {
            this.b = true;
            return (IBinder)this.c.poll(this.a, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.c.put(service);
        } catch (InterruptedException ignored) {
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
