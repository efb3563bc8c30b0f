/*
 * Stand-in for a renamed third-party piece: the codes of the reward types (see
 * app.util.ResultCodes.rewardName), numbered from 1.
 */
package results;

public final class ResultCodes {
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}
