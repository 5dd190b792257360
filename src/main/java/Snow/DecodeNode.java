package Snow;

/**
 * One LZW table entry: the last byte of its string, the string's length and the entry of the rest.
 */
class DecodeNode {
    byte value;
    int length;
    int prev;
}
