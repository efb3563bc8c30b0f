/*
 * Both print overloads end in the String form, whose body is empty.
 */
package jp.co.belvotor.eeafsdk;

public final class DebugUtil {
    public static void print(int output) {
        print(Integer.toString(output));
    }

    public static void print(String output) {
    }
}
