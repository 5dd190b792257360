/*
 * Builds image bytes in memory, through ImageIO or by hand for BMP and DCX, feeds them to freshly
 * set up Snowbnd objects and checks the decoded size, dpi, depth and pixel colours. snow gives
 * every check the same starting settings, open checks that the page-info read and the full decode
 * agree, shown paints the result into an RGB image, and px and near compare colours with a small
 * tolerance. The saving tests write files into the JUnit temporary folder and decode them again
 * through back. Error checks expect negative codes: -11 for a page past the last, -12 for data cut
 * short and -7 for bytes no decoder recognises.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Snowbnd driven as CMBSnowboundEngine drives it: raster formats, BMP, display and saving. */
class SnowbndTest
{
	/**
	 * JUnit makes a new folder for each test and removes it afterwards; every saved file goes
	 * here.
	 */
	@TempDir
	File dir;

	// a bitmap with the settings CMBSnowboundEngine.newSnowbnd gives it
	static Snowbnd snow(boolean text)
	{
		// A new Snowbnd per call, so settings and decoded pages from one check cannot reach the
		// next.
		Snowbnd s = new Snowbnd();
		s.setXdpi(96);
		s.setYdpi(96);
		// Passing 1 selects UTF-8 for text input; every caller in this file passes false.
		s.IMGLOW_set_UTF_8(text ? 1 : 0);
		s.IMGLOW_set_ascii_attributes(192, 192, 750, 750, 1000, 1000, 8, 8500, 11000, 28, 80, 59, true, false, "Monospaced", 1, 0.0);
		s.IMGLOW_set_pdf_input(200, 24);
		s.IMGLOW_set_pcl_input(200, 24);
		s.PrintStack = false;
		return s;
	}

	static DataInputStream in(byte[] b)
	{
		return new DataInputStream(new ByteArrayInputStream(b));
	}

	// checks the page count, the measured and the decoded size, dpi and depth of a page
	static Snowbnd open(byte[] b, int pages, int page, int w, int h, int dpi, int bpp)
	{
		Snowbnd s = snow(false);
		// Each read gets its own stream from in(b), since a read uses up the stream it is given.
		assertEquals(pages, s.IMGLOW_get_pages(in(b)));
		assertEquals(0, s.IMGLOW_get_fileinfo(in(b), page));
		// The values left by IMGLOW_get_fileinfo must equal those after the full decode below,
		// with the same dpi on both axes.
		assertArrayEquals(new int[] { w, h, dpi, dpi, bpp }, new int[] { s.getWidth(), s.getHeight(), s.getXdpi(), s.getYdpi(), s.getBitsPerPixel() });
		// A second Snowbnd does the full decode, so it cannot reuse anything IMGLOW_get_fileinfo
		// left behind.
		s = snow(false);
		assertEquals(0, s.IMG_decompress_bitmap(in(b), page));
		assertArrayEquals(new int[] { w, h, dpi, dpi, bpp }, new int[] { s.getWidth(), s.getHeight(), s.getXdpi(), s.getYdpi(), s.getBitsPerPixel() });
		// Pages count from 0, so an index equal to the page count is one past the last and gives
		// -11; for a two-page file that is index 2.
		assertEquals(-11, snow(false).IMG_decompress_bitmap(in(b), pages));
		return s;
	}

	// the bitmap drawn at its own size
	static BufferedImage shown(Snowbnd s)
	{
		// The target has exactly the bitmap's size, so each pixel of the result shows one bitmap
		// pixel.
		BufferedImage d = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = d.createGraphics();
		assertEquals(0, s.IMG_display_bitmap(g, 0, 0, d.getWidth(), d.getHeight()));
		g.dispose();
		return d;
	}

	static int px(BufferedImage b, int x, int y)
	{
		// Drops the alpha byte so values compare as 0xRRGGBB.
		return b.getRGB(x, y) & 0xffffff;
	}

	static void near(int rgb, int got)
	{
		// Steps over the blue, green and red bytes in turn; each may differ by up to 12, which
		// covers JPEG loss and colour conversion, and the message shows the whole value read.
		for (int sh = 0; sh < 24; sh += 8)
			assertEquals(rgb >> sh & 0xff, got >> sh & 0xff, 12, Integer.toHexString(got));
	}

	// a picture: white, a red square at 10..29, a blue bar in the right half of the bottom rows
	static BufferedImage pic(int type, int w, int h)
	{
		BufferedImage b = new BufferedImage(w, h, type);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		// A binary image holds only black and white, so both marks are black there.
		g.setColor(type == BufferedImage.TYPE_BYTE_BINARY ? Color.black : Color.red);
		g.fillRect(10, 10, 20, 20);
		g.setColor(type == BufferedImage.TYPE_BYTE_BINARY ? Color.black : Color.blue);
		// For a 120 x 80 picture the bar covers x 60..119 and y 75..79.
		g.fillRect(w / 2, h - 5, w / 2, 5);
		g.dispose();
		return b;
	}

	// images written by ImageIO, several pages in a sequence, with dpi where it is given
	static byte[] iio(String fmt, int dpi, BufferedImage... pages) throws Exception
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageWriter w = ImageIO.getImageWritersByFormatName(fmt).next();
		try (ImageOutputStream os = ImageIO.createImageOutputStream(bo)) {
			w.setOutput(os);
			// Sequence writing is used only for several pages, since not every writer supports it.
			if (pages.length > 1)
				w.prepareWriteSequence(null);
			for (BufferedImage p : pages) {
				// Metadata is made for each page's own image type.
				IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(p), w.getDefaultWriteParam());
				if (dpi > 0) {
					IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0"), dim = new IIOMetadataNode("Dimension");
					for (String n : new String[] { "HorizontalPixelSize", "VerticalPixelSize" }) {
						IIOMetadataNode e = new IIOMetadataNode(n);
						// The standard metadata gives pixel size in millimetres, so 300 dpi
						// becomes 25.4 / 300, about 0.0847 mm.
						e.setAttribute("value", Float.toString(25.4f / dpi));
						dim.appendChild(e);
					}
					root.appendChild(dim);
					// Merging the neutral format lets the writer map it to its own dpi fields;
					// with dpi 0 nothing is merged and the BMP check later expects dpi 0.
					m.mergeTree("javax_imageio_1.0", root);
				}
				if (pages.length > 1)
					w.writeToSequence(new IIOImage(p, null, m), null);
				else
					w.write(new IIOImage(p, null, m));
			}
			if (pages.length > 1)
				w.endWriteSequence();
		}
		// Read only after the try block has closed the image stream, which flushes what it
		// buffered into bo.
		return bo.toByteArray();
	}

	@Test
	void rasterFormatsDecode() throws Exception
	{
		// Page 0 is a 120 x 80 colour picture, page 1 a 64 x 40 one-bit picture, both at 300 dpi.
		byte[] tif = iio("tiff", 300, pic(BufferedImage.TYPE_INT_RGB, 120, 80), pic(BufferedImage.TYPE_BYTE_BINARY, 64, 40));
		BufferedImage d = shown(open(tif, 2, 0, 120, 80, 300, 24));
		near(0xff0000, px(d, 15, 15));
		near(0x0000ff, px(d, 100, 78));
		near(0xffffff, px(d, 40, 40));
		Snowbnd s = snow(false);
		// Asking for half the size in each direction also halves the dpi, 300 to 150; the red
		// square 10..29 shrinks to about 5..14, so (8, 8) is red.
		s.IMGLOW_set_decompsize(60, 40);
		assertEquals(0, s.IMG_decompress_bitmap(in(tif), 0));
		assertArrayEquals(new int[] { 60, 40, 150 }, new int[] { s.getWidth(), s.getHeight(), s.getXdpi() });
		near(0xff0000, px(shown(s), 8, 8));
		d = shown(open(tif, 2, 1, 64, 40, 300, 1));
		// On the one-bit page the square is black and the background white.
		assertEquals(0, px(d, 20, 20));
		assertEquals(0xffffff, px(d, 5, 5));

		// DCX: the PCX pages written by IMG_save_bitmap behind a page table
		s = snow(false);
		// A BufferedImage is loaded directly, here as 24 bits per pixel.
		s.IMG_decompress_bitmap(pic(BufferedImage.TYPE_INT_RGB, 48, 32), 24);
		// The dpi set before saving is the dpi the PCX page reports when read back, 200.
		s.setXdpi(200);
		s.setYdpi(200);
		File f = new File(dir, "p.pcx");
		assertEquals(0, s.IMG_save_bitmap(f.getPath(), 2));
		byte[] pcx = Files.readAllBytes(f.toPath());
		d = shown(open(pcx, 1, 0, 48, 32, 200, 24));
		near(0xff0000, px(d, 12, 12));
		// 16 bytes of table, four little-endian ints, followed by the PCX file twice.
		byte[] dcx = new byte[16 + 2 * pcx.length];
		// The second and third ints are the offsets of the two copies, 16 and 16 + pcx.length, and
		// the zero after them ends the table.
		int[] head = { 987654321, 16, 16 + pcx.length, 0 };
		for (int i = 0; i < 16; i++)
			dcx[i] = (byte)(head[i / 4] >> (8 * (i % 4)));
		System.arraycopy(pcx, 0, dcx, 16, pcx.length);
		System.arraycopy(pcx, 0, dcx, 16 + pcx.length, pcx.length);
		// Page 1 is the second copy; a 48 x 32 picture has its blue bar at x 24..47, y 27..31.
		d = shown(open(dcx, 2, 1, 48, 32, 200, 24));
		near(0x0000ff, px(d, 40, 30));
	}

	// a BMP file: headers, palette of BGR0 entries, then the pixel data
	static byte[] bmp(int w, int h, int bits, int comp, int[] pal, byte[] data)
	{
		// Pixel data follows the 14-byte file header, the 40-byte info header and 4 bytes per
		// palette entry; four entries give 70.
		int off = 54 + 4 * pal.length;
		byte[] b = new byte[off + data.length];
		// Each triple is {byte offset, value, byte count}, written little-endian by the loop
		// below; offsets 38 and 42 hold pixels per metre, and 11811 of them is 300 dpi, which the
		// BMP checks expect.
		int[][] f = { { 0, 0x4d42, 2 }, { 2, b.length, 4 }, { 10, off, 4 }, { 14, 40, 4 }, { 18, w, 4 }, { 22, h, 4 }, { 26, 1, 2 },
			{ 28, bits, 2 }, { 30, comp, 4 }, { 34, data.length, 4 }, { 38, 11811, 4 }, { 42, 11811, 4 }, { 46, pal.length, 4 } };
		for (int[] e : f)
			for (int i = 0; i < e[2]; i++)
				b[e[0] + i] = (byte)(e[1] >> (8 * i));
		for (int i = 0; i < pal.length; i++)
			for (int k = 0; k < 3; k++)
				b[54 + 4 * i + k] = (byte)(pal[i] >> (8 * k));
		System.arraycopy(data, 0, b, off, data.length);
		return b;
	}

	static byte[] bytes(int... v)
	{
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte)v[i];
		return b;
	}

	@Test
	// a run whose end is missed would read past the data for ever
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void bmpRowsThroughBmpDecoder() throws Exception
	{
		// The picture is written with no dpi, so dpi 0 is expected; red at the top and blue at the
		// bottom show that the stored rows come out in the right order.
		BufferedImage d = shown(open(iio("bmp", 0, pic(BufferedImage.TYPE_3BYTE_BGR, 60, 40)), 1, 0, 60, 40, 0, 24));
		near(0xff0000, px(d, 12, 12));
		near(0x0000ff, px(d, 50, 38));
		near(0xffffff, px(d, 50, 2));

		int[] pal = { 0x000000, 0xffffff, 0xff0000, 0x00ff00 };
		// 8 bits, RLE8: bottom row 200 white + 100 red, top row 255 green + 45 black
		byte[] rle8 = bytes(200, 1, 100, 2, 0, 0, 255, 3, 45, 0, 0, 0, 0, 1);
		// With a height of 2 the first decoded row is y 1 and the second y 0; each row gets
		// exactly 300 pixels from its two runs.
		d = shown(open(bmp(300, 2, 8, 1, pal, rle8), 1, 0, 300, 2, 300, 8));
		assertArrayEquals(new int[] { 0xffffff, 0xffffff, 0xff0000, 0x00ff00, 0x00ff00, 0 },
			new int[] { px(d, 0, 1), px(d, 199, 1), px(d, 200, 1), px(d, 0, 0), px(d, 254, 0), px(d, 255, 0) });
		// escapes after runs, bottom up: 7 white, end of line; 2 red, move 2 right, 1 green, end of line;
		// 3 white, move 1 right and 1 up; 1 red, end of bitmap
		rle8 = bytes(7, 1, 0, 0, 2, 2, 0, 2, 2, 0, 1, 3, 0, 0, 3, 1, 0, 2, 1, 1, 1, 2, 0, 1);
		// Row y 3 gets 7 white and its pixel 7 is never written; row y 2 has red at 0..1, then the
		// delta jumps from x 2 to x 4 for one green; row y 1 has white at 0..2 and the delta moves
		// from x 3 to x 4 one row up, where the red pixel lands at (4, 0); pixels no run writes
		// read as 0.
		d = shown(open(bmp(8, 4, 8, 1, pal, rle8), 1, 0, 8, 4, 300, 8));
		assertArrayEquals(new int[] { 0, 0xff0000, 0x00ff00, 0, 0xffffff, 0, 0xff0000 },
			new int[] { px(d, 7, 3), px(d, 0, 2), px(d, 4, 2), px(d, 6, 2), px(d, 2, 1), px(d, 0, 0), px(d, 4, 0) });
		// 4 bits, RLE4: bottom row 1 white, 1 of index 8, then 128 alternating white and red; middle row
		// absolute 0 1 2 3, end of line; top row 60 white, end of bitmap
		byte[] rle4 = bytes(1, 0x10, 1, 0x80, 128, 0x12, 0, 0, 0, 4, 0x01, 0x23, 0, 0, 60, 0x11, 0, 1);
		// An RLE4 run byte holds two indices used in turn: 128 pixels of 0x12 from x 2 give white
		// on even offsets and red on odd ones, so x 3 and x 129 are red; the absolute run of 4
		// packs indices 0..3 into 2 bytes, which needs no padding.
		d = shown(open(bmp(130, 3, 4, 2, pal, rle4), 1, 0, 130, 3, 300, 4));
		assertArrayEquals(new int[] { 0xffffff, 0xff0000, 0xff0000, 0, 0xffffff, 0xff0000, 0x00ff00, 0, 0xffffff, 0 },
			new int[] { px(d, 0, 2), px(d, 3, 2), px(d, 129, 2), px(d, 0, 1), px(d, 1, 1), px(d, 2, 1), px(d, 3, 1), px(d, 100, 1), px(d, 59, 0), px(d, 60, 0) });
		// 1 bit, raw rows bottom-up, palette white then black
		byte[] raw1 = bytes(0xf0, 0, 0, 0, 0x0f, 0, 0, 0);
		// Each 8-pixel row takes 1 byte padded to 4; a set bit picks entry 1, black, so 0xf0
		// blackens x 0..3 of the bottom row y 1.
		d = shown(open(bmp(8, 2, 1, 0, new int[] { 0xffffff, 0 }, raw1), 1, 0, 8, 2, 300, 1));
		assertArrayEquals(new int[] { 0, 0xffffff, 0xffffff, 0 }, new int[] { px(d, 0, 1), px(d, 7, 1), px(d, 0, 0), px(d, 7, 0) });
		// 62 bytes is exactly the headers plus two palette entries, so no pixel data is left and
		// the decode gives -12.
		assertEquals(-12, snow(false).IMG_decompress_bitmap(in(Arrays.copyOf(bmp(8, 2, 1, 0, new int[] { 0xffffff, 0 }, raw1), 62)), 0));
	}

	@Test
	void displayHonoursCropAngleInvertToneAndSmoothing()
	{
		Snowbnd s = snow(false);
		// The 100 x 60 picture has its red square at 10..29 and its blue bar at x 50..99, y
		// 55..59.
		assertEquals(0, s.IMG_decompress_bitmap(pic(BufferedImage.TYPE_INT_RGB, 100, 60), 24));
		// crop 10..39 x 10..29 (red top, white below), turned 90 degrees clockwise into 20 x 30
		s.IMG_set_croprect(10, 10, 30, 20);
		// Inside the crop the red square fills the left 20 columns and white the right 10; a
		// clockwise quarter turn puts the left edge on top, so both ends of row 2 are red and row
		// 25 is white.
		s.display_angle(90);
		BufferedImage d = new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB);
		s.IMG_display_bitmap(d.createGraphics(), 0, 0, 20, 30);
		near(0xff0000, px(d, 19, 2));
		near(0xffffff, px(d, 19, 25));
		near(0xff0000, px(d, 0, 2));

		// A zero rectangle drops the crop, as the whole 100 x 60 picture is shown next.
		s.IMG_set_croprect(0, 0, 0, 0);
		s.display_angle(180);
		s.IMG_invert_bitmap();
		// After the half turn pixel (x, y) shows source (99 - x, 59 - y) inverted: (85, 45) shows
		// red (14, 14) as cyan, (10, 2) shows the blue bar at (89, 57) as yellow, (30, 30) shows
		// white (69, 29) as black.
		d = shown(s);
		near(0x00ffff, px(d, 100 - 15, 60 - 15));
		near(0xffff00, px(d, 10, 2));
		near(0x000000, px(d, 30, 30));
		// Inverting again and going back to angle 0 restore the plain picture before the tone
		// checks.
		s.IMG_invert_bitmap();
		s.display_angle(0);
		s.IMGLOW_set_brightness(-50);
		s.IMGLOW_set_contrast(0);
		// Brightness -50 lowers the red channel from 255 to 205 and leaves zero channels at zero.
		near(0xcd0000, px(shown(s), 15, 15));
		// Brightness goes back to 0 first so only the contrast acts on the next check.
		s.IMGLOW_set_brightness(0);
		s.IMGLOW_set_contrast(-127);
		// Contrast -127 squeezes 0..255 into about 85..170, so pure red becomes 170, 85, 85.
		near(0xaa5555, px(shown(s), 15, 15));

		// a 1-bit checkerboard shrunk to a quarter: sampled black or white, smoothed gray
		BufferedImage cb = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				cb.setRGB(x, y, (x + y) % 2 == 0 ? 0 : 0xffffff);
		s = snow(false);
		// Loaded at 1 bit per pixel, the board keeps only black and white.
		s.IMG_decompress_bitmap(cb, 1);
		d = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// Shrinking 64 to 16 puts 4 x 4 source pixels on each target pixel; without smoothing one
		// of them is taken, so the result is pure black or white.
		s.IMG_display_bitmap(d.createGraphics(), 0, 0, 16, 16);
		assertTrue(px(d, 8, 8) == 0 || px(d, 8, 8) == 0xffffff);
		s.alias = 4;
		s.IMG_display_bitmap(d.createGraphics(), 0, 0, 16, 16);
		// With alias set to 4 the same shrink gives mid gray, about half black and half white.
		near(0x7f7f7f, px(d, 8, 8));
	}

	// decodes page of a saved file and checks it
	static BufferedImage back(File f, int pages, int page, int w, int h, int bpp, int dpi) throws Exception
	{
		Snowbnd s = snow(false);
		byte[] b = Files.readAllBytes(f.toPath());
		assertEquals(pages, s.IMGLOW_get_pages(in(b)), f.getName());
		assertEquals(0, s.IMG_decompress_bitmap(in(b), page), f.getName());
		assertArrayEquals(new int[] { w, h, bpp }, new int[] { s.getWidth(), s.getHeight(), s.getBitsPerPixel() }, f.getName());
		// A dpi of 0 skips the dpi check for pages whose read-back dpi the test does not fix.
		if (dpi > 0)
			assertArrayEquals(new int[] { dpi, dpi }, new int[] { s.getXdpi(), s.getYdpi() }, f.getName());
		return shown(s);
	}

	@Test
	void savedFormatsReadBack() throws Exception
	{
		Snowbnd s = snow(false);
		s.IMG_decompress_bitmap(pic(BufferedImage.TYPE_INT_RGB, 80, 50), 24);
		s.setXdpi(100);
		s.setYdpi(100);
		// Each name is saved with the code at the same index: bmp 1, pcx 2, jpg 13, png 43.
		String[] fmt = { "bmp", "pcx", "jpg", "png" };
		int[] code = { 1, 2, 13, 43 };
		for (int i = 0; i < fmt.length; i++) {
			File f = new File(dir, "a." + fmt[i]);
			assertEquals(0, s.IMG_save_bitmap(f.getPath(), code[i]));
			BufferedImage d = back(f, 1, 0, 80, 50, 24, 100);
			near(0xff0000, px(d, 15, 15));
			near(0x0000ff, px(d, 70, 48));
		}
		// GIF (4) and TIFF G4 (10) refuse this 24-bit picture with -21 but accept the one-bit
		// picture saved below; code 38 gives -33.
		assertEquals(-21, s.IMG_save_bitmap(new File(dir, "a.gif").getPath(), 4));
		assertEquals(-21, s.IMG_save_bitmap(new File(dir, "a.tif").getPath(), 10));
		assertEquals(-33, s.IMG_save_bitmap(new File(dir, "a.txt").getPath(), 38));

		// TIFF and PDF add a page to a file that holds pages; the second page is turned 90 degrees
		File tif = File.createTempFile("page", "tmp", dir), pdf = File.createTempFile("page", "tmp", dir);
		// Saving again to a path that already holds a TIFF or PDF adds a page, so each file ends
		// up with two.
		assertEquals(0, s.IMG_save_bitmap(tif.getPath(), 9));
		assertEquals(0, s.IMG_save_bitmap(pdf.getPath(), 59));
		// 9000 turns the picture 90 degrees clockwise, making 80 x 50 into 50 x 80.
		s.IMG_rotate_bitmap(9000);
		assertEquals(0, s.IMG_save_bitmap(tif.getPath(), 9));
		s.IMGLOW_set_pdf_output(36, 57);
		assertEquals(0, s.IMG_save_bitmap(pdf.getPath(), 59));
		near(0xff0000, px(back(tif, 2, 0, 80, 50, 24, 100), 15, 15));
		// After the turn source (x, y) moves to (49 - y, x): the red square lands on x 20..39, y
		// 10..29 and the blue bar on x 0..4, y 40..79.
		BufferedImage d = back(tif, 2, 1, 50, 80, 24, 0);
		near(0xff0000, px(d, 50 - 15, 15));
		near(0x0000ff, px(d, 1, 70));
		// The PDF page reads back at 200 dpi, twice the 100 it was saved at, so 80 x 50 becomes
		// 160 x 100 and the red square covers 20..59.
		near(0xff0000, px(back(pdf, 2, 0, 160, 100, 24, 200), 40, 40));
		// The turned page, saved after IMGLOW_set_pdf_output(36, 57), reads back as 100 x 158.
		d = back(pdf, 2, 1, 100, 158, 24, 0);
		near(0x0000ff, px(d, 1, 150));

		// 1 bit: TIFF G4, GIF, PCX, PNG
		s = snow(false);
		s.IMG_decompress_bitmap(pic(BufferedImage.TYPE_BYTE_BINARY, 64, 40), 1);
		// Codes 10, 4, 2 and 43 save TIFF G4, GIF, PCX and PNG; the colours are compared exactly,
		// with no tolerance.
		for (int c : new int[] { 10, 4, 2, 43 }) {
			File f = new File(dir, "b" + c);
			assertEquals(0, s.IMG_save_bitmap(f.getPath(), c));
			d = back(f, 1, 0, 64, 40, 1, 0);
			assertArrayEquals(new int[] { 0, 0xffffff, 0 }, new int[] { px(d, 15, 15), px(d, 5, 5), px(d, 40, 38) }, "format " + c);
		}
	}

	@Test
	void truncatedUnknownAndMissingGiveTheirCodes() throws Exception
	{
		byte[] png = iio("png", 0, pic(BufferedImage.TYPE_INT_RGB, 200, 200));
		// Half of a 200 x 200 PNG cuts the data short, giving -12.
		assertEquals(-12, snow(false).IMG_decompress_bitmap(in(Arrays.copyOf(png, png.length / 2)), 0));
		byte[] junk = new byte[300];
		junk[5] = 7;
		// Bytes that match no known format give -7 from both the decode and the page count.
		assertEquals(-7, snow(false).IMG_decompress_bitmap(in(junk), 0));
		assertEquals(-7, snow(false).IMGLOW_get_pages(in(junk)));
		// A one-page PNG has only page 0, so pages 1 and 3 both give -11.
		assertEquals(-11, snow(false).IMG_decompress_bitmap(in(png), 1));
		assertEquals(-11, snow(false).IMGLOW_get_fileinfo(in(png), 3));
	}
}
