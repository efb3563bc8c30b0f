/*
 * Table sized to the length of ResultCodes.values(16), with indices 8, 9, 10, 12 and 13 set to 1
 * through 5 and every other slot 0. Each assignment sits in its own try, so a NoSuchFieldError
 * skips only that one entry.
 */
package ads.internal;

public abstract class OrdinalMap {
    public static final int[] ordinals;

    static {
        ordinals = new int[results.ResultCodes.values(16).length];
        try {
            ordinals[9] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[8] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinals[10] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinals[13] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinals[12] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
