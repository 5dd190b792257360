/*
 * Checks that Snowbnd counts pages and resolves objects through the cross-reference layouts PDFBox
 * can write: a classic xref table, a cross-reference stream with object streams, and a chain of
 * tables from an incremental update. It also checks that a startxref offset leading nowhere gives
 * an error code. Each test builds its PDF in memory from blank pages, so the expected count is the
 * number of pages added.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class PdfXrefSectionTest {

    /**
     * Saves a document of blank pages with the given compression. NO_COMPRESSION gives a classic
     * table, while a number gives object streams of that many objects each.
     */
    private static byte[] pdf(int pages, CompressParameters compression) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, compression);
            return out.toByteArray();
        }
    }

    private static int pages(byte[] file) {
        return new Snowbnd().IMGLOW_get_pages(SnowbndTest.in(file));
    }

    private static String text(byte[] file) {
        // ISO-8859-1 maps each byte to one char, so indexes in this string are byte offsets and
        // the string turns back into the same bytes.
        return new String(file, StandardCharsets.ISO_8859_1);
    }

    @Test
    void countsPagesThroughAClassicTable() throws Exception {
        byte[] file = pdf(3, CompressParameters.NO_COMPRESSION);
        assertTrue(text(file).contains("\nxref"));
        assertEquals(3, pages(file));
        int at = text(file).lastIndexOf("\ntrailer");
        // An extra newline is put just before the trailer keyword. The startxref offset still
        // points at the table, which comes earlier, and the count must still be 3, so extra
        // whitespace between table and trailer must be accepted.
        assertEquals(3, pages((text(file).substring(0, at) + "\n" + text(file).substring(at)).getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void countsPagesThroughACrossReferenceStreamAndObjectStreams() throws Exception {
        byte[] file = pdf(4, new CompressParameters(3));
        assertTrue(text(file).contains("/XRef") && text(file).contains("/ObjStm") && !text(file).contains("\nxref"));
        assertEquals(4, pages(file));
    }

    @Test
    void findsEveryObjectOfMoreObjectStreamsThanTheCacheHolds() throws Exception {
        // Object streams of two objects each spread 40 pages over many streams.
        byte[] file = pdf(40, new CompressParameters(2));
        assertEquals(40, pages(file));
        PDF_PAGE_INFO info = new PDF_PAGE_INFO();
        info.nMemHandle = new ByteReader(file);
        // "startxref" is 9 characters long, so the offset is read from just after the keyword;
        // load must return 0.
        assertEquals(0, PdfXrefSection.load(info, PDFCommon.readInt(file, file.length, text(file).lastIndexOf("startxref") + 9)));
        // The leading greedy .* makes the captured number the last /Size in the file.
        String size = text(file).replaceAll("(?s).*/Size (\\d+).*", "$1");
        // Object 0 is skipped, and every id from 1 up to below /Size must have an offset.
        for (int id = 1; id < Integer.parseInt(size); id++) {
            assertTrue(PdfXrefSection.pdfGetOffset(info, id) != null);
        }
    }

    @Test
    void countsPagesOfAnIncrementalUpdate() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] original = pdf(2, CompressParameters.NO_COMPRESSION);
        try (PDDocument doc = Loader.loadPDF(original)) {
            PDPage page = new PDPage();
            doc.addPage(page);
            page.getCOSObject().setNeedToBeUpdated(true);
            doc.getPages().getCOSObject().setNeedToBeUpdated(true);
            // writes the original bytes, then the changed objects with a table whose trailer has
            // /Prev; the catalog is only in the first table
            doc.saveIncremental(out);
        }
        byte[] file = out.toByteArray();
        assertTrue(text(file).contains("/Prev"));
        assertEquals(3, pages(file));
    }

    @Test
    void startxrefThatPointsNowhereGivesANegativeCode() throws Exception {
        String file = text(pdf(1, CompressParameters.NO_COMPRESSION));
        // The number after startxref is replaced, keeping the text before it and everything from
        // %%EOF on. 99999999 lies past the end of the file and 3 lies inside the header, and both
        // must give -12.
        int at = file.lastIndexOf("startxref") + "startxref".length();
        String head = file.substring(0, at) + "\n";
        String tail = file.substring(file.indexOf("%%EOF", at));
        assertEquals(-12, PDFCommon.getPageCount(new ByteReader((head + "99999999\n" + tail).getBytes(StandardCharsets.ISO_8859_1))));
        assertEquals(-12, PDFCommon.getPageCount(new ByteReader((head + "3\n" + tail).getBytes(StandardCharsets.ISO_8859_1))));
    }
}
