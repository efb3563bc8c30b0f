/*
 * Stand-in for a renamed third-party piece: the reader and writer of a type (a type only).
 */
package typeio;

public abstract class TypeHandler {
}
