/*
 * Stand-in for a renamed third-party piece: the event priorities that AppDriverFactory configures.
 */
package app.event;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
