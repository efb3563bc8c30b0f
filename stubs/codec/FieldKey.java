/*
 * Stand-in for a renamed third-party piece: the key of a field that a Codec writes (a type only).
 */
package codec;

public final class FieldKey {
}
