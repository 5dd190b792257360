/*
 * Plain int codes 0 through 6 that name colour space kinds, from grayscale to pattern.
 */
package Snow;

class ColorSpaceKind
{
    public static final int GRAY = 0;
    public static final int RGB = 1;
    public static final int CMYK = 2;
    public static final int LAB = 3;
    public static final int INDEXED = 4;
    public static final int ICC = 5;
    public static final int PATTERN = 6;
}
