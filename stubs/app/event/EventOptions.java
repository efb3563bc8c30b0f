/*
 * Stand-in for a renamed third-party piece: a function from one value to another.
 */
package app.event;

public interface EventOptions {
    Object apply(Object value);
}
