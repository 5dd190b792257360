/*
 * Feeds Snowbnd documents built inside each test and checks the pixels shown, the sizes and codes
 * returned, and the rectangles found by text search. The static helpers write the raw pieces of
 * the formats by hand: el writes DICOM elements, and sf and ptx write MO:DCA structured fields and
 * presentation text. ink and find read results back. The PDF is built with PDFBox, and the CALS
 * file takes its Group 4 body from a TIFF that Snowbnd itself saved.
 */
package Snow;

import static Snow.SnowbndTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.mm.viewer.CMBSnowboundEngine;
import com.ibm.mm.viewer.SnowboundEnginePagesTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.ImageReader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Snowbnd on PDF, CALS, DICOM and plain text, with text extraction and search, and AFP find through the engine. */
class SnowbndFormatsTest
{
	/**
	 * Code page 037, used to encode the text placed in AFP presentation text.
	 */
	static final Charset EBCDIC = Charset.forName("Cp037");

	@TempDir
	File dir;

	// the dark pixels in a rectangle
	static int ink(BufferedImage b, int x0, int y0, int x1, int y1)
	{
		int n = 0;
		// Only the lowest byte, blue, is tested, and a pixel counts as dark below 128.
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((b.getRGB(x, y) & 0xff) < 128)
					n++;
		return n;
	}

	static IMG_RECT find(Snowbnd s, byte[] b, int page, String word)
	{
		int[] len = new int[1], rc = new int[1];
		// Extracts the text layout of one page, then searches it. It returns the first rectangle
		// of the first result, or null when nothing matched.
		byte[] t = s.IMGLOW_extract_text(in(b), len, rc, page);
		assertEquals(0, rc[0]);
		SNBD_SEARCH_RESULT[] r = s.IMGLOW_search_text(t, word, 0, rc);
		return r == null ? null : r[0].rc[0];
	}

	@Test
	void pdfPagesRenderAndSearch() throws Exception
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		try (PDDocument d = new PDDocument()) {
			for (int i = 0; i < 2; i++) {
				PDPage p = new PDPage();
				d.addPage(p);
				try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
					if (i == 0) {
						// A one-inch square, one inch from the left and one inch from the top of a
						// 792-point page. At 200 dpi it covers pixels 200 to 400, so (300, 300) is
						// black and (500, 500) is white.
						cs.addRect(72, 792 - 144, 72, 72);
						cs.fill();
					}
					cs.beginText();
					cs.setFont(font, 12);
					cs.newLineAtOffset(100, 700);
					cs.showText(i == 0 ? "First page" : "Hello World");
					cs.endText();
				}
			}
			d.save(bo);
		}
		byte[] pdf = bo.toByteArray();
		BufferedImage d = shown(open(pdf, 2, 0, 1700, 2200, 200, 24));
		assertEquals(0, px(d, 300, 300));
		assertEquals(0xffffff, px(d, 500, 500));

		Snowbnd s = snow(false);
		// The word is only on the second page, so page 0 gives no result.
		assertNull(find(s, pdf, 0, "world"));
		IMG_RECT r = find(s, pdf, 1, "world");
		// Helvetica widths are in thousandths of the font size, here 12 points, and 200/72 turns
		// points into pixels; each edge may be off by 2.
		double x = (100 + font.getStringWidth("Hello ") / 1000 * 12) * 200 / 72;
		assertEquals(x, r.left, 2);
		assertEquals((100 + font.getStringWidth("Hello World") / 1000 * 12) * 200 / 72, r.right, 2);
		// The baseline at 700 lies 92 points from the top, and the found box must straddle it.
		assertTrue(r.top < 92 * 200 / 72 && r.bottom > 92 * 200 / 72, r.top + " " + r.bottom);
	}

	@Test
	void calsType1DecodesItsGroup4Body() throws Exception
	{
		BufferedImage pic = pic(BufferedImage.TYPE_BYTE_BINARY, 96, 40);
		Snowbnd s = snow(false);
		s.IMG_decompress_bitmap(pic, 1);
		File t = new File(dir, "g4.tif");
		// The saved TIFF supplies the encoded strip for the CALS body; tags 273 and 279 give its
		// offset and byte count.
		s.IMG_save_bitmap(t.getPath(), 10);
		ImageReader rd = ImageIO.getImageReadersByFormatName("tiff").next();
		rd.setInput(ImageIO.createImageInputStream(t));
		IIOMetadata m = rd.getImageMetadata(0);
		TIFFDirectory dir0 = TIFFDirectory.createFromMetadata(m);
		byte[] tif = Files.readAllBytes(t.toPath());
		int off = (int)dir0.getTIFFField(273).getAsLong(0), n = (int)dir0.getTIFFField(279).getAsLong(0);
		StringBuilder h = new StringBuilder();
		// Seven header records, each padded to 128 characters, then spaces up to the 2048-byte
		// header, after which the raw Group 4 data follows.
		for (String rec : new String[] { "srcdocid: test", "dstdocid: NONE", "rtype: 1", "rorient: 000,270", "rpelcnt: 000096,000040", "rdensty: 0300", "notes: NONE" })
			h.append(String.format("%-128s", rec));
		while (h.length() < 2048)
			h.append(' ');
		byte[] cals = new byte[2048 + n];
		System.arraycopy(h.toString().getBytes("US-ASCII"), 0, cals, 0, 2048);
		System.arraycopy(tif, off, cals, 2048, n);
		BufferedImage d = shown(open(cals, 1, 0, 96, 40, 300, 1));
		assertArrayEquals(new int[] { 0, 0xffffff, 0 }, new int[] { px(d, 15, 15), px(d, 5, 5), px(d, 60, 38) });
	}

	// a DICOM element, explicit VR little endian
	static void el(ByteBuffer b, int g, int e, String vr, byte[] v)
	{
		b.putShort((short)g).putShort((short)e).put(vr.getBytes());
		// OW and SQ take two reserved bytes and a four-byte length, where -1 means undefined
		// length; the other VRs take a two-byte length.
		if (vr.equals("OW") || vr.equals("SQ"))
			b.putShort((short)0).putInt(v == null ? -1 : v.length);
		else
			b.putShort((short)v.length);
		if (v != null)
			b.put(v);
	}

	static byte[] us(int v)
	{
		// Two bytes, low byte first.
		return new byte[] { (byte)v, (byte)(v >> 8) };
	}

	@Test
	void dicomMonochrome16BitFrames()
	{
		ByteBuffer b = ByteBuffer.allocate(600).order(ByteOrder.LITTLE_ENDIAN);
		b.position(128);
		b.put("DICM".getBytes());
		el(b, 2, 0x10, "UI", "1.2.840.10008.1.2.1\0".getBytes());
		// a sequence of undefined length holding an icon of another size, which is skipped
		el(b, 0x88, 0x200, "SQ", null);
		b.putShort((short)0xfffe).putShort((short)0xe000).putInt(-1);
		el(b, 0x28, 0x10, "US", us(99));
		b.putShort((short)0xfffe).putShort((short)0xe00d).putInt(0);
		b.putShort((short)0xfffe).putShort((short)0xe0dd).putInt(0);
		el(b, 0x28, 2, "US", us(1));
		el(b, 0x28, 4, "CS", "MONOCHROME2 ".getBytes());
		el(b, 0x28, 8, "IS", "2 ".getBytes());
		el(b, 0x28, 0x10, "US", us(2));
		el(b, 0x28, 0x11, "US", us(3));
		el(b, 0x28, 0x30, "DS", "0.5\\0.25".getBytes());
		el(b, 0x28, 0x100, "US", us(16));
		ByteBuffer px = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		// Two frames of 3 by 2 samples: 1000 2000 3000 over 1000 1000 1000, then 0 0 0 over 0 0
		// 4000.
		for (int v : new int[] { 1000, 2000, 3000, 1000, 1000, 1000, 0, 0, 0, 0, 0, 4000 })
			px.putShort((short)v);
		el(b, 0x7fe0, 0x10, "OW", px.array());
		byte[] dcm = java.util.Arrays.copyOf(b.array(), b.position());
		Snowbnd s = snow(false);
		assertEquals(0, s.IMGLOW_get_fileinfo(in(dcm), 1));
		// 25.4/0.25 ≈ 102 and 25.4/0.5 ≈ 51 dots per inch come from the spacings given in
		// millimetres; the 16-bit samples are shown at 8 bits.
		assertArrayEquals(new int[] { 3, 2, 102, 51, 8 }, new int[] { s.getWidth(), s.getHeight(), s.getXdpi(), s.getYdpi(), s.getBitsPerPixel() });
		assertEquals(2, s.IMGLOW_get_pages(in(dcm)));
		assertEquals(0, s.IMG_decompress_bitmap(in(dcm), 0));
		BufferedImage d = shown(s);
		// The asserted greys fit each frame being stretched from its own lowest to its highest
		// sample. In frame 0, 1000 is black, 2000 is 0x7f7f7f and 3000 is white.
		assertArrayEquals(new int[] { 0, 0x7f7f7f, 0xffffff, 0 }, new int[] { px(d, 0, 0), px(d, 1, 0), px(d, 2, 0), px(d, 2, 1) });
		assertEquals(0, s.IMG_decompress_bitmap(in(dcm), 1));
		// In frame 1, 0 is black and 4000 is white.
		assertArrayEquals(new int[] { 0, 0xffffff }, new int[] { px(shown(s), 0, 0), px(shown(s), 2, 1) });
		// With two frames, index 2 gives -11, and cutting the last 4 bytes of pixel data gives
		// -12.
		assertEquals(-11, s.IMG_decompress_bitmap(in(dcm), 2));
		assertEquals(-12, s.IMG_decompress_bitmap(in(java.util.Arrays.copyOf(dcm, dcm.length - 4)), 0));
	}

	// a MO:DCA structured field
	static void sf(ByteArrayOutputStream o, int id, byte[] d)
	{
		// The length counts the 8 bytes after the 0x5A introducer plus the data. It is written
		// big-endian in two bytes, followed by the three-byte id and three zero bytes.
		int l = 8 + d.length;
		o.write(0x5a);
		o.writeBytes(new byte[] { (byte)(l >> 8), (byte)l, (byte)(id >> 16), (byte)(id >> 8), (byte)id, 0, 0, 0 });
		o.writeBytes(d);
	}

	// presentation text: absolute move to x, y, then transparent text
	static byte[] ptx(int x, int y, String text)
	{
		byte[] t = text.getBytes(EBCDIC);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] { 0x2b, (byte)0xd3, 4, (byte)0xd3, (byte)(y >> 8), (byte)y, 4, (byte)0xc7, (byte)(x >> 8), (byte)x, (byte)(2 + t.length), (byte)0xda });
		o.writeBytes(t);
		return o.toByteArray();
	}

	@Test
	void afpFindThroughTheEngineAfterADelete() throws Exception
	{
		byte[] pgd = { 0, 0, 0x09, 0x60, 0x09, 0x60, 0, 0x07, (byte)0xf8, 0, 0x0a, 0x50, 0, 0, 0 };
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		sf(o, 0xd3a8a8, new byte[8]);
		// Each page has the same layout with its own text: HELLO on the first page and FIND ME on
		// the second.
		for (String text : new String[] { "HELLO", "FIND ME" }) {
			sf(o, 0xd3a8af, new byte[8]);
			sf(o, 0xd3a6af, pgd);
			sf(o, 0xd3ee9b, ptx(240, 480, text));
			sf(o, 0xd3a9af, new byte[8]);
		}
		sf(o, 0xd3a9a8, new byte[8]);
		byte[] afp = o.toByteArray();
		CMBSnowboundEngine engine = SnowboundEnginePagesTest.newEngine();
		Object doc = engine.loadDocument(new ByteArrayInputStream(afp), afp.length, 1, "application/afp", "application/afp", null, null);
		// Once the first page is deleted, the page holding FIND ME becomes page 1.
		engine.deletePages(doc, 1, 1);
		int[] location = new int[6];
		assertTrue(engine.find(doc, "me", location, false, false));
		// The asserted numbers fit an advance of 24 units per character: 240 plus the five
		// characters of "FIND " gives 360, and the two characters of "ME" give 48.
		assertArrayEquals(new int[] { 1, 1, 360, 48 }, new int[] { location[0], location[1], location[2], location[4] });
		// The match's top and height must straddle the text's y of 480.
		assertTrue(location[3] < 480 && location[3] + location[5] > 480);
	}

	@Test
	void plainTextLaysOutAsPages() throws Exception
	{
		// 62 lines, a tab, a line of 100 characters that wraps; 59 lines a page
		StringBuilder t = new StringBuilder("\tX\n" + "Y".repeat(100) + "\n");
		for (int i = 0; i < 60; i++)
			t.append("line ").append(i).append('\n');
		byte[] txt = t.toString().getBytes("UTF-8");
		// The height of one line when 59 lines fill 2112 pixels, less 144 above and 192 below.
		double lh = (2112 - 144 - 192) / 59.0;
		BufferedImage d = shown(open(txt, 2, 1, 1632, 2112, 192, 1));
		// Page index 1 is the second page. With the 100-character line wrapping, the text makes 63
		// lines, so this page holds 4, and the band of its first line must have ink.
		assertTrue(ink(d, 144, 144, 1400, (int)(144 + lh)) > 50);
		// Nothing may be drawn from the fifth line down.
		assertEquals(0, ink(d, 144, (int)(144 + 4 * lh), 1632, 2112));
	}
}
