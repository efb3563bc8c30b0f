/*
 * Stand-in for a renamed third-party piece: an executor whose tasks' exceptions stay in the task.
 */
package executors;

import java.util.concurrent.Executor;

public final class SafeExecutor implements Executor {
    private final Executor delegate;

    public SafeExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(final Runnable task) {
        delegate.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                }
            }
        });
    }
}
