package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds a lock object and a fixed pool of four disk I/O threads.
 */
public final class TaskExecutor extends androidx.appcompat.app.a_2 {

    public final Object lock;
    public final ExecutorService pool;

    public TaskExecutor() {
        super(0);
        lock = new Object();
        // Mode 0 names the threads arch_disk_io_0, _1 and so on, in creation order.
        pool = Executors.newFixedThreadPool(4, new NamedThreadFactory(0));
    }
}
