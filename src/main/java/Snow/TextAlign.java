/*
 * Groups four int constants, numbered 0 to 3, as alignment codes.
 */
package Snow;

class TextAlign {
    static final int LEFT = 0;
    static final int CENTER = 1;
    static final int RIGHT = 2;
    static final int JUSTIFY = 3;
}
