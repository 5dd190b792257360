/*
 * Distinct int codes 0 to 5 for color modes, including alpha variants of RGB and gray.
 */
package Snow;

class ColorModeConstants {
    static final int COLOR_RGB = 0;
    static final int COLOR_GRAY = 1;
    static final int COLOR_INDEXED = 2;
    static final int COLOR_RGB_ALPHA = 3;
    static final int COLOR_GRAY_ALPHA = 4;
    static final int COLOR_OTHER = 5;
}
