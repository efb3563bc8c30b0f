package enums;

public abstract class EnumIndex {
    /**
     * The ordinal of a reward type: ResultCodes.rewardOrdinal gives codes from 1, ordinals start
     * at 0.
     */
    public static int indexOf(int code) {
        if (code == 0) {
            throw null;
        }
        return code - 1;
    }
}
