/*
 * Defines five int constants, MODE_0 to MODE_4, each equal to its suffix.
 */
package Snow;

class ModeConstants {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
}
