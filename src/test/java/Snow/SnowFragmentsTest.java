/*
 * Tests smaller parts of Snowbnd: tsearch over an extracted-text page, Decompressor2 on LZW data
 * written by PDFBox's encoder, and the decoding of an RLE8 bitmap with a long absolute run. PAGE
 * holds three words on two lines, all in points at 144 dpi. Hello and World sit on baseline y 100,
 * and Next on y 120.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
        // Each character gets its own /Xsize line, so a word's width is 6 times its length; Hello,
        // for example, spans x 10 to 40.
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
        // Flag 0 matches regardless of case. The two words on one line merge into one rectangle
        // from x 10 to 80 points, which doubles to 20 to 160. Vertically it runs from 100 minus
        // 8.4 to 100 plus 3.6, which gives 183 to 207.
        SNBD_SEARCH_RESULT[] found = tsearch.return_search_rect(PAGE, "hello world", 0, rc);
        assertEquals(1, found.length);
        assertEquals(1, found[0].nCount);
        // points scaled by 144/72; the box runs from 0.7 of the size above the baseline to 0.3 below
        assertArrayEquals(new int[] {20, 183, 160, 207}, box(found[0].rc[0]));

        // A match across two lines gives one result with a rectangle per line. World's 50 to 80
        // becomes 100 to 160, Next's 10 to 34 becomes 20 to 68, and baseline 120 gives 223 to 247.
        found = tsearch.return_search_rect(PAGE, "WORLD next", 0, rc);
        assertEquals(2, found[0].nCount);
        assertArrayEquals(new int[] {100, 183, 160, 207}, box(found[0].rc[0]));
        assertArrayEquals(new int[] {20, 223, 68, 247}, box(found[0].rc[1]));
    }

    @Test
    void caseSensitiveSearchWithoutMatchGivesNoResult() {
        int[] rc = new int[1];
        // With flag 1 the case must match, so there is no result and rc holds -42.
        assertNull(tsearch.return_search_rect(PAGE, "WORLD", 1, rc));
        assertEquals(-42, rc[0]);
    }

    private static byte[] lzw(byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PDFBox's LZW filter, given an empty parameter dictionary, writes the encoded stream.
        FilterFactory.INSTANCE.getFilter(COSName.LZW_DECODE).encode(new ByteArrayInputStream(plain), out, new COSDictionary(), 0);
        return out.toByteArray();
    }

    @Test
    void lzwDecodesWhatAnEncoderWrote() throws Exception {
        // enough varied text for the code width to grow to 12 bits and the table to be cleared
        byte[] plain = new byte[60000];
        // A fixed seed keeps the input the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) ("abcdefgh ".charAt(random.nextInt(9)));
        }
        byte[] coded = lzw(plain);
        int[] length = {coded.length};
        // length holds the coded size on entry and the decoded size afterwards, and only the first
        // length[0] bytes of the returned buffer are compared.
        byte[] decoded = Decompressor2.decompress(coded, length);
        assertEquals(plain.length, length[0]);
        assertArrayEquals(plain, Arrays.copyOf(decoded, length[0]));

        // cut short before the end code
        length[0] = coded.length / 2;
        assertNull(Decompressor2.decompress(Arrays.copyOf(coded, coded.length / 2), length));
    }

    @Test
    void rle8LiteralRunOf200Pixels() {
        // one row: an absolute run of 200 pixels alternating black and green, then the end of the bitmap
        byte[] data = new byte[204];
        data[1] = (byte) 200;
        for (int i = 0; i < 200; i++) {
            // i % 2 * 3 gives palette indexes 0, 3, 0, 3 and so on, and index 3 is 0x00ff00 in the
            // palette below.
            data[2 + i] = (byte) (i % 2 * 3);
        }
        // Bytes 0 and 1 start the run, and bytes 202 and 203 are the end-of-bitmap marker; 200 is
        // even, so the run needs no pad byte.
        data[203] = 1;
        BufferedImage img = SnowbndTest.shown(SnowbndTest.open(SnowbndTest.bmp(200, 1, 8, 1, new int[] {0, 0, 0, 0x00ff00}, data), 1, 0, 200, 1, 300, 8));
        for (int x = 0; x < 200; x++) {
            assertEquals(x % 2 == 0 ? 0 : 0x00ff00, img.getRGB(x, 0) & 0xffffff, "at " + x);
        }
    }
}
