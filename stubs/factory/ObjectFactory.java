/*
 * Stand-in for a renamed third-party piece: makes a new object.
 */
package factory;

public interface ObjectFactory {
    Object construct();
}
