/*
 * Stand-in for a renamed third-party piece: a function run on a database.
 */
package persistence;

public interface DatabaseFunction {
    Object apply(Object db);
}
