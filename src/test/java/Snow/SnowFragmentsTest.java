package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

class SnowFragmentsTest {

    // One word of the extracted-text layout that tsearch reads, characters 6 points wide
    private static String word(int x, int y, String text) {
        StringBuilder sb = new StringBuilder("/Xpos " + x + "\n/Ypos " + y + "\n/Ysize 12\n");
        for (int i = 0; i < text.length(); i++) {
            sb.append("/Xsize 6\n");
        }
        return sb.append("%%SOT ").append(text).append('\n').toString();
    }

    private static final byte[] PAGE = ("/Xdpi 144\n" + word(10, 100, "Hello") + word(50, 100, "World")
            + word(10, 120, "Next") + "%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

    private static int[] box(IMG_RECT r) {
        return new int[] {r.left, r.top, r.right, r.bottom};
    }

    @Test
    void searchFindsWordsAndMergesEachLine() {
        int[] rc = new int[1];
        SNBD_SEARCH_RESULT[] found = tsearch.return_search_rect(PAGE, "hello world", 0, rc);
        assertEquals(1, found.length);
        assertEquals(1, found[0].nCount);
        // points scaled by 144/72; the box runs from 0.7 of the size above the baseline to 0.3 below
        assertArrayEquals(new int[] {20, 183, 160, 207}, box(found[0].rc[0]));

        found = tsearch.return_search_rect(PAGE, "WORLD next", 0, rc);
        assertEquals(2, found[0].nCount);
        assertArrayEquals(new int[] {100, 183, 160, 207}, box(found[0].rc[0]));
        assertArrayEquals(new int[] {20, 223, 68, 247}, box(found[0].rc[1]));
    }

    @Test
    void caseSensitiveSearchWithoutMatchGivesNoResult() {
        int[] rc = new int[1];
        assertNull(tsearch.return_search_rect(PAGE, "WORLD", 1, rc));
        assertEquals(-42, rc[0]);
    }

    private static byte[] lzw(byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.LZW_DECODE).encode(new ByteArrayInputStream(plain), out, new COSDictionary(), 0);
        return out.toByteArray();
    }

    @Test
    void lzwDecodesWhatAnEncoderWrote() throws Exception {
        // enough varied text for the code width to grow to 12 bits and the table to be cleared
        byte[] plain = new byte[60000];
        Random random = new Random(7);
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) ("abcdefgh ".charAt(random.nextInt(9)));
        }
        byte[] coded = lzw(plain);
        int[] length = {coded.length};
        byte[] decoded = Decompressor2.decompress(coded, length);
        assertEquals(plain.length, length[0]);
        assertArrayEquals(plain, Arrays.copyOf(decoded, length[0]));

        // cut short before the end code
        length[0] = coded.length / 2;
        assertNull(Decompressor2.decompress(Arrays.copyOf(coded, coded.length / 2), length));
    }

    // A BMP file: the 14-byte file header, a 40-byte BITMAPINFOHEADER, the palette and the data
    private static byte[] bmp(int width, int height, int bits, int compression, int[] palette, byte[] data) {
        int off = 54 + 4 * palette.length;
        byte[] b = new byte[off + data.length];
        int[][] fields = {{0, 'B' | 'M' << 8, 2}, {2, b.length, 4}, {10, off, 4}, {14, 40, 4}, {18, width, 4},
            {22, height, 4}, {26, 1, 2}, {28, bits, 2}, {30, compression, 4}, {34, data.length, 4}, {46, palette.length, 4}};
        for (int[] f : fields) {
            for (int i = 0; i < f[2]; i++) {
                b[f[0] + i] = (byte) (f[1] >> 8 * i);
            }
        }
        for (int i = 0; i < palette.length; i++) {
            b[54 + 4 * i] = (byte) palette[i];
            b[55 + 4 * i] = (byte) (palette[i] >> 8);
            b[56 + 4 * i] = (byte) (palette[i] >> 16);
        }
        System.arraycopy(data, 0, b, off, data.length);
        return b;
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    // Decodes the file with a Snowbnd and returns its pixels as RGB
    private static BufferedImage decode(byte[] file) {
        Snowbnd s = new Snowbnd();
        assertEquals(0, s.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(file)), 0));
        BufferedImage img = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
        s.IMG_display_bitmap(img.createGraphics(), 0, 0, img.getWidth(), img.getHeight());
        return img;
    }

    private static final int BLACK = 0x000000, RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;
    private static final int[] PALETTE = {BLACK, RED, GREEN, BLUE};

    @Test
    void rle8RunsOf128PixelsAndMore() {
        byte[] literal = new byte[200];
        for (int i = 0; i < literal.length; i++) {
            literal[i] = (byte) (i % 2 * 2);
        }
        // bottom row: one run of 200 red; middle row: 200 literal pixels; top row: 130 black, 70 green
        byte[] data = concat(bytes(200, 1, 0, 0), bytes(0, 200), literal, bytes(0, 0), bytes(130, 0, 70, 2, 0, 1));
        BufferedImage img = decode(bmp(200, 3, 8, 1, PALETTE, data));
        for (int x = 0; x < 200; x++) {
            assertEquals(RED, img.getRGB(x, 2) & 0xffffff, "bottom row at " + x);
            assertEquals(x % 2 == 0 ? BLACK : GREEN, img.getRGB(x, 1) & 0xffffff, "middle row at " + x);
            assertEquals(x < 130 ? BLACK : GREEN, img.getRGB(x, 0) & 0xffffff, "top row at " + x);
        }
    }

    @Test
    void rle4RunsOf128PixelsAndMore() {
        // bottom row: 150 pixels alternating red and green; top row: 130 blue, 20 red
        byte[] data = bytes(150, 0x12, 0, 0, 130, 0x33, 20, 0x11, 0, 1);
        BufferedImage img = decode(bmp(150, 2, 4, 2, PALETTE, data));
        for (int x = 0; x < 150; x++) {
            assertEquals(x % 2 == 0 ? RED : GREEN, img.getRGB(x, 1) & 0xffffff, "bottom row at " + x);
            assertEquals(x < 130 ? BLUE : RED, img.getRGB(x, 0) & 0xffffff, "top row at " + x);
        }
    }
}
