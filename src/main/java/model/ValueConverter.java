package model;

/**
 * Converts values to and from their string form.
 */
public interface ValueConverter {
    String toText(Object value);
    /**
     * Goes the other way from toText: turns text back into a value.
     */
    Object fromText(String text);
}
