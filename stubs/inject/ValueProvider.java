/*
 * Stand-in for a renamed third-party piece: provides a value.
 */
package inject;

public interface ValueProvider {
    Object get();
}
