/*
 * Stand-in for a renamed third-party piece: the stored value of a priority.
 */
package mapping;

import app.event.Priority;

public final class PriorityMapper {
    public static int toValue(Priority priority) {
        return priority.ordinal();
    }
}
