/*
 * Five consecutive int kind codes, 0 through 4; the class has no behaviour.
 */
package Snow;

// 说明：类别常量
class KindConstants {
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    public static final int KIND_FOURTH = 3;
    public static final int KIND_FIFTH = 4;
}
