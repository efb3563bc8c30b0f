package ads.internal;

/**
 * The case of ResourceUtils.parseRequest for each reward type's ordinal. A type left at 0 has no
 * stored form.
 */
public abstract class RequestTypeMap {
    public static final int[] indices;

    static {
        indices = new int[results.ResultCodes.values(16).length];
        // APPDRIVER_ACHIEVE_A
        indices[1] = 1;
        // APPDRIVER_PAY_T
        indices[2] = 3;
        // GYRO_ACHIEVE_T
        indices[3] = 4;
        // GYRO_MONTHLY_IN_T
        indices[4] = 6;
        // GYRO_MONTHLY_OUT_Z
        indices[5] = 7;
        // GYRO_PAY_T
        indices[6] = 5;
    }
}
