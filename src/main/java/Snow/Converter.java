package Snow;

/**
 * Same conversion as ValueCodec.decode.
 */
final class Converter {

    static short convert(short v) {
        return ValueCodec.decode(v);
    }

    static int convert(int v) {
        return ValueCodec.decode(v);
    }
}
