/*
 * Six package-visible int constants with values zero through five.
 */
package Snow;

class TokenKind2 {
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    static final int KIND_5 = 5;
}
