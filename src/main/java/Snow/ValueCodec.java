package Snow;

/**
 * Turns a value read in stream order (first byte most significant) into the value of a
 * little-endian field, as the compound-document structures store them.
 */
final class ValueCodec {

    static short decode(short v) {
        return Short.reverseBytes(v);
    }

    static int decode(int v) {
        return Integer.reverseBytes(v);
    }
}
