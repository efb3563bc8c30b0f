/*
 * Produces threads named from a per-factory counter, with mode choosing both the name prefix and
 * the counter's starting value. Mode 0 uses one prefix, and every other mode shares a second
 * prefix.
 */
package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link ThreadFactory} that names its threads according to its mode.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    public final AtomicInteger counter;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
        // Mode 1 starts numbering at 1; mode 0 and all other modes start at 0.
        switch (mode) {
            case 0: counter = new AtomicInteger(0); break;
            case 1: counter = new AtomicInteger(1); break;
            default: counter = new AtomicInteger(0); break;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0: {
                Thread t = new Thread(runnable);
                // getAndIncrement returns the value before incrementing, so the first mode 0
                // thread gets suffix 0 and the next gets 1.
                t.setName(String.format("arch_disk_io_%d", counter.getAndIncrement()));
                return t;
            }
            default: {
                String name = String.format("firebase-installations-executor-%d", counter.getAndIncrement());
                return new Thread(runnable, name);
            }
        }
    }
}
