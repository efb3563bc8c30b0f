/*
 * Stand-in for a renamed third-party piece: a backend's name and the priority of its events.
 */
package transport;

import app.event.Priority;

public final class BackendContext {
    public final String backendName;
    public final Priority priority;

    public BackendContext(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
