/*
 * Stand-in for a renamed third-party piece: a condition a scheduled job waits for.
 */
package scheduling;

public enum ScheduleFlag {
    DEVICE_IDLE
}
