package Snow;

/**
 * Same conversion as ValueCodec.decode.
 */
final class ByteConverter {

    static int toInt(int v) {
        return ValueCodec.decode(v);
    }
}
