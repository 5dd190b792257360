package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class BitmapCodec {

    // Lays out the first length bytes of text as a page of plain text in b
    static int writeBitmap(byte[] text, int length, Snowbnd b) {
        return b.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(text, 0, length)), 0);
    }
}
