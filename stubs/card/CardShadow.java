/*
 * Stand-in for a renamed third-party piece: the padding a card's shadow needs; corners add the
 * part of the radius that a 45-degree cut leaves.
 */
package card;

public final class CardShadow {
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    public static float horizontalPadding(float radius, float shadowWidth, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (shadowWidth + (1 - COS_45) * radius) : shadowWidth;
    }

    public static float verticalPadding(float radius, float shadowWidth, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (shadowWidth * 1.5f + (1 - COS_45) * radius) : shadowWidth * 1.5f;
    }
}
