/*
 * Declares ten package-private int constants, TOKEN_0 through TOKEN_9, whose values equal their
 * numeric suffixes; the class holds nothing else.
 */
package Snow;

class TokenConstants {
    static final int TOKEN_0 = 0;
    static final int TOKEN_1 = 1;
    static final int TOKEN_2 = 2;
    static final int TOKEN_3 = 3;
    static final int TOKEN_4 = 4;
    static final int TOKEN_5 = 5;
    static final int TOKEN_6 = 6;
    static final int TOKEN_7 = 7;
    static final int TOKEN_8 = 8;
    static final int TOKEN_9 = 9;
}
