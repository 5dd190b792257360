package Snow;

class TypeCode {
    // Type codes, each named after its numeric value.
    static final int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3, TYPE_4 = 4, TYPE_5 = 5;
    /**
     * The codes run from 0 to 10 with no gaps.
     */
    static final int TYPE_6 = 6, TYPE_7 = 7, TYPE_8 = 8, TYPE_9 = 9, TYPE_10 = 10;
}
