package Snow;

/**
 * Position of a reader of variable-width codes, most significant bit first.
 */
class BitReader {
    int bytePos;
    int bitOffset;
    int codeWidth;
    int bitLength;
    int mask;
}
