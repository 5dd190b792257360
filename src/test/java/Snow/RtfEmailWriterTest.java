/*
 * Tests RtfEmailWriter, which turns an Outlook message file into plain text that Snowbnd then lays
 * out as pages. message() builds the compound file with POI, TextTaker catches the text that
 * writeFile hands over, and TEXT is the exact text expected from it. Further tests cover an RTF
 * body stored uncompressed and opening the message through CMBSnowboundEngine, where a page is
 * compared with Snowbnd's own rendering of TEXT. Others cover compound files that are not
 * messages, and truncated or foreign input.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.ibm.mm.viewer.CMBSnowboundEngine;
import com.ibm.mm.viewer.SnowboundEnginePagesTest;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

class RtfEmailWriterTest {

    // long enough to lie in the big sectors, not in the small-block stream
    private static final String BODY = "The quarterly figures are attached. ".repeat(120);

    /**
     * Each header line is followed by a blank line, and the To line ends every address with a
     * semicolon. The Time line keeps the "Mon, 1 Jan 2024 " of the Received header's date and
     * drops the clock time and zone.
     */
    private static final String TEXT = "From:     alice@example.com\r\n\r\n"
            + "Time:     Mon, 1 Jan 2024 \r\n\r\n"
            + "To:       bob@example.com; carol@example.com;\r\n\r\n"
            + "Subject:  Figures\r\n\r\n"
            + BODY + "\r\n\r\n";

    /**
     * Writes one property stream, named __substg1.0_ plus the tag, holding the value in UTF-16LE.
     */
    private static void stream(DirectoryEntry dir, String tag, String value) throws IOException {
        dir.createDocument("__substg1.0_" + tag, new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_16LE)));
    }

    // An Outlook message: the message's property streams, one storage per recipient
    private static byte[] message() throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            DirectoryEntry root = fs.getRoot();
            root.createDirectory("__nameid_version1.0");
            stream(root, "0C1F001F", "alice@example.com");
            stream(root, "007D001F", "Received: from mx by host; Mon, 1 Jan 2024 10:00:00 +0000\r\n");
            stream(root, "0037001F", "Figures");
            stream(root, "1000001F", BODY);
            stream(root.createDirectory("__recip_version1.0_#00000000"), "3003001F", "bob@example.com");
            stream(root.createDirectory("__recip_version1.0_#00000001"), "3003001F", "carol@example.com");
            // a recipient without an address and an attachment without a file name are left out
            stream(root.createDirectory("__recip_version1.0_#00000002"), "3001001F", "Dave");
            stream(root.createDirectory("__attach_version1.0_#00000000"), "3704001F", "FIGURES.XLS");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fs.writeFilesystem(out);
            return out.toByteArray();
        }
    }

    // Takes the text handed to it instead of laying it out
    static class TextTaker extends Snowbnd {
        /**
         * Stays null until IMG_decompress_bitmap is called.
         */
        String text;

        @Override
        public int IMG_decompress_bitmap(DataInputStream in, int page) {
            try {
                // ISO-8859-1 keeps each byte as one char, so the comparison with TEXT is byte for
                // byte.
                text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                return -2;
            }
            return 0;
        }
    }

    @Test
    void assemblesTheMessageText() throws IOException {
        TextTaker taker = new TextTaker();
        assertEquals(0, RtfEmailWriter.writeFile(new ByteReader(message()), taker));
        assertEquals(TEXT, taker.text);
    }

    @Test
    void anRtfBodyThatIsNotCompressedCannotBeRead() throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.getRoot().createDirectory("__nameid_version1.0");
            // The first 16 bytes are placeholders: three little-endian ints overwrite bytes 0 to
            // 11, bytes 12 to 15 stay as dots, and the RTF text follows.
            byte[] rtf = (".".repeat(16) + "{\\rtf1 Figures}").getBytes(StandardCharsets.ISO_8859_1);
            // sizes, then the magic of an uncompressed body, "MELA"
            ByteBuffer.wrap(rtf).order(ByteOrder.LITTLE_ENDIAN).putInt(rtf.length - 4).putInt(rtf.length - 16).putInt(RtfEmailWriter.LIMIT_VALUE);
            fs.getRoot().createDocument("__substg1.0_10090102", new ByteArrayInputStream(rtf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fs.writeFilesystem(out);
            // setMode is called on the class, so its setting outlives this test; the finally block
            // sets it back to 192, 1 for the other tests.
            RtfEmailWriter.setMode(192, 24);
            assertEquals(-3, RtfEmailWriter.writeFile(new ByteReader(out.toByteArray()), new TextTaker()));
        } finally {
            RtfEmailWriter.setMode(192, 1);
        }
    }

    @Test
    void opensThroughTheEngineAsThePagesOfItsText() throws IOException {
        byte[] file = message();
        // The compound file must first be recognised as a message by its content.
        assertEquals(".msg", BitSupport.detectExtension(new ByteReader(file)));
        CMBSnowboundEngine engine = SnowboundEnginePagesTest.newEngine();
        // Loaded through the engine with the Outlook mime type for both type arguments.
        Object document = engine.loadDocument(new ByteArrayInputStream(file), file.length, 1, "application/vnd.ms-outlook", "application/vnd.ms-outlook", null, null);
        // the body wraps to 54 lines, so the text lays out as 63 lines: two pages
        assertEquals(2, engine.getNumberOfPages(document));

        Snowbnd plain = new Snowbnd();
        // Snowbnd pages count from 0 and engine pages from 1, so plain page 1 and engine page 2
        // are both the second page of TEXT.
        assertEquals(0, plain.IMG_decompress_bitmap(SnowbndTest.in(TEXT.getBytes(StandardCharsets.ISO_8859_1)), 1));
        BufferedImage expected = SnowbndTest.shown(plain);
        BufferedImage actual = (BufferedImage) engine.getPageImage(engine.loadPage(document, 2), 0, 1.0, false, false, false, 100, 100);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // Both images must have the same size and the same RGB value at every pixel.
        assertTrue(Arrays.equals(expected.getRGB(0, 0, expected.getWidth(), expected.getHeight(), null, 0, expected.getWidth()),
                actual.getRGB(0, 0, actual.getWidth(), actual.getHeight(), null, 0, actual.getWidth())));
    }

    @Test
    void otherCompoundDocumentsAreNoMessages() throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // A compound file whose only stream is WordDocument is detected as .doc, and decoding
            // it returns -7 rather than message text.
            fs.getRoot().createDocument("WordDocument", new ByteArrayInputStream(new byte[600]));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fs.writeFilesystem(out);
            assertEquals(".doc", BitSupport.detectExtension(new ByteReader(out.toByteArray())));
            assertEquals(-7, new Snowbnd().IMG_decompress_bitmap(SnowbndTest.in(out.toByteArray()), 0));
        }
    }

    @Test
    void truncatedOrForeignFilesGiveANegativeCode() throws IOException {
        byte[] file = message();
        // Half of a valid message and a plain text file both give -3.
        assertEquals(-3, RtfEmailWriter.writeBitmap(0, new Snowbnd(), new ByteReader(Arrays.copyOf(file, file.length / 2))));
        byte[] text = TEXT.getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(-3, RtfEmailWriter.writeBitmap(0, new Snowbnd(), new ByteReader(text)));
    }
}
