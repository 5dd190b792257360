/*
 * Five integer mode codes, numbered zero through four, kept as shared constants.
 */
package Snow;

class Mode4 {
public static final int MODE_NONE=0;
public static final int MODE_ONE=1;
public static final int MODE_TWO=2;
public static final int MODE_THREE=3;
public static final int MODE_FOUR=4;


}
