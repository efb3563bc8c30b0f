package app.event;

import java.util.Objects;

/**
 * Immutable pairing of a payload with a priority; equality and hashing use both fields.
 */
public final class Event {
    public final Object payload;
    public final Priority priority;

    public Event(Object obj, Priority priority) {
        // Payload must not be null; priority is not checked here.
        if (obj == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = obj;
        this.priority = priority;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof Event) {
            Event event = (Event) other;
            if (this.payload.equals(event.payload) && Objects.equals(this.priority, event.priority)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes both fields that equals compares, so equal events share a hash; the products wrap
        // on int overflow. A null priority hashes as 0.
        return ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003) ^ Objects.hashCode(this.priority);
    }

    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
