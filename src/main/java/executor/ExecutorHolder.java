package executor;

/**
 * Singleton holder for the TaskExecutor.
 */
public final class ExecutorHolder extends androidx.appcompat.app.a_2 {

    public static volatile ExecutorHolder self;

    public TaskExecutor executorSource;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static ExecutorHolder getInstance() {
        // Once the volatile field is published, this path skips the lock.
        if (self != null) {
            return self;
        }
        synchronized (ExecutorHolder.class) {
            if (self == null) {
                ExecutorHolder holder = new ExecutorHolder();
                // The executor is set before the holder is published, so no reader sees it unset.
                holder.executorSource = new TaskExecutor();
                self = holder;
            }
        }
        return self;
    }

    public ExecutorHolder() {
        super(0);
    }
}
