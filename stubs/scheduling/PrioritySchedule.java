/*
 * Stand-in for a renamed third-party piece: a clock and the config of each priority.
 */
package scheduling;

import java.util.Map;

public final class PrioritySchedule {
    public final Object clock;
    public final Map configs;

    public PrioritySchedule(Object clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
