package Snow;

import java.util.Arrays;

final class RasterUtil {

    // Bytes in one scan line of a device-independent bitmap, padded to a multiple of 4
    static int getStride(int width, int bitCount) {
        return (width * bitCount + 31) / 32 * 4;
    }

    // Sets the first n bytes of b to value, as memset does
    static void fill(byte[] b, int value, int n) {
        Arrays.fill(b, 0, n, (byte) value);
    }
}
