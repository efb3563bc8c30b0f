package enums;

public abstract class IntEnums {
    /**
     * The ordinal of the result that ResultCodes.describeResult names: Success (1) is 0 through
     * Canceled (5), which is 4. Any other code throws NullPointerException, as describeResult does.
     */
    public static int ordinal(int code) {
        if (code >= 1 && code <= 5) {
            return code - 1;
        }
        throw null;
    }
}
