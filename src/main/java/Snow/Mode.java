/*
 * Defines six int mode constants, numbered 0 through 5.
 */
package Snow;

class Mode {

    static final int MODE_0 = 0;
    static final int MODE_1 = 1;
    static final int MODE_2 = 2;
    static final int MODE_3 = 3;
    static final int MODE_4 = 4;
    static final int MODE_5 = 5;

}
