package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.w3c.dom.NodeList;

/**
 * One decoded page bitmap of the imaging library, with its size, resolution and depth, and the
 * display settings used when it is drawn. Calls return 0 (or a count) on success and the library's
 * negative codes on failure.
 */
public class Snowbnd
{
	public int alias;
	public boolean PrintStack;

	// the bitmap: 1 and 4 bits packed with a palette, 8 bits gray or with a palette, 24 bits BGR
	BufferedImage bm;
	int bpp;
	int xdpi, ydpi;
	int iw, ih;	// the size of a page measured by IMGLOW_get_fileinfo

	// settings of the next decodes
	int dw, dh;
	boolean utf8;
	asciitext ta = new asciitext();
	int pdfdpi = 200, pdfbpp = 24;
	int pcldpi = 200, pclbpp = 24;
	String ovpath;
	int pdfw, pdfh;

	// display settings
	int angle, contrast, brightness;
	Rectangle crop;

	// rows handed to put_raster: their bit count and order
	int rbits;
	boolean rflip;

	static final int K_BMP = 1, K_IIO = 2, K_PDF = 3, K_CALS = 4, K_DICOM = 5, K_AFP = 6, K_LINE = 7, K_TEXT = 8, K_OLE = 9;

	public Snowbnd()
	{
	}

	public void setXdpi(int dpi) { xdpi = dpi; }
	public void setYdpi(int dpi) { ydpi = dpi; }
	public int getXdpi() { return xdpi; }
	public int getYdpi() { return ydpi; }
	public int getWidth() { return bm == null ? iw : bm.getWidth(); }
	public int getHeight() { return bm == null ? ih : bm.getHeight(); }
	public int getBitsPerPixel() { return bpp; }

	// frees the bitmap
	public void finalize()
	{
		bm = null;
		bpp = iw = ih = 0;
		crop = null;
	}

	public int IMG_decompress_bitmap(DataInputStream in, int page)
	{
		byte[] b = slurp(in);
		if (b == null)
			return -2;
		int rc = decode(b, page, false);
		dw = dh = 0;	// a decompress size holds for the next decode only
		return rc;
	}

	public int IMG_decompress_bitmap(BufferedImage image, int bitsPerPixel)
	{
		if (image == null)
			return -13;
		if (bitsPerPixel != 1 && bitsPerPixel != 24)
			return -21;
		BufferedImage d;
		try {
			d = new BufferedImage(image.getWidth(), image.getHeight(), bitsPerPixel == 1 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_3BYTE_BGR);
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		Graphics2D g = d.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		bm = d;
		bpp = bitsPerPixel;
		crop = null;
		return 0;
	}

	public int IMGLOW_get_pages(DataInputStream in)
	{
		byte[] b = slurp(in);
		if (b == null)
			return -2;
		try {
			switch (kind(b)) {
			case K_BMP:
				return b.length < 54 ? -12 : 1;
			case K_IIO:
				return iio_read(b, -1, false);
			case K_PDF:
				return PDFCommon.getPageCount(new ByteReader(b));
			case K_CALS:
				return b.length < 2048 ? -12 : 1;
			case K_DICOM:
				dicomread dr = new dicomread();
				int rc = dr.parse(b);
				return rc < 0 ? rc : dr.frames;
			case K_AFP:
				return afpread.count(b);
			case K_LINE:
				return afpread.lines(b, ta.lpp).size();
			case K_TEXT:
				return ta.pages(b, utf8).size();
			case K_OLE:
				return ".msg".equals(BitSupport.detectExtension(new ByteReader(b))) ? RtfEmailWriter.writeBitmap(-1, this, new ByteReader(b)) : -7;
			}
			return -7;
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		catch (IOException | RuntimeException e) {
			return ioerr(e);
		}
	}

	public int IMGLOW_get_fileinfo(DataInputStream in, int page)
	{
		byte[] b = slurp(in);
		if (b == null)
			return -2;
		return decode(b, page, true);
	}

	public void IMGLOW_set_decompsize(int width, int height)
	{
		dw = width;
		dh = height;
	}

	/*
	 * Draws the bitmap, or its crop rectangle, turned by the display angle into the destination
	 * rectangle, with contrast and brightness applied and, when alias is 4, scaled to gray.
	 */
	public int IMG_display_bitmap(Graphics g, int x, int y, int width, int height)
	{
		if (bm == null)
			return -13;
		Rectangle r = new Rectangle(0, 0, bm.getWidth(), bm.getHeight());
		if (crop != null)
			r = r.intersection(crop);
		if (r.isEmpty() || width <= 0 || height <= 0)
			return 0;
		BufferedImage s = bm.getSubimage(r.x, r.y, r.width, r.height);
		boolean turn = angle == 90 || angle == 270;
		int tw = turn ? height : width, th = turn ? width : height;
		boolean smooth = (alias & 4) != 0;
		try {
			if (contrast != 0 || brightness != 0 || (smooth && (tw < r.width || th < r.height)))
				s = tone(s, smooth ? Math.min(tw, r.width) : r.width, smooth ? Math.min(th, r.height) : r.height);
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		int sw = s.getWidth(), sh = s.getHeight();
		AffineTransform at = new AffineTransform();
		at.translate(x, y);
		at.scale(width / (double)(turn ? sh : sw), height / (double)(turn ? sw : sh));
		if (angle == 90)
			at.concatenate(new AffineTransform(0, 1, -1, 0, sh, 0));
		else if (angle == 180)
			at.concatenate(new AffineTransform(-1, 0, 0, -1, sw, sh));
		else if (angle == 270)
			at.concatenate(new AffineTransform(0, -1, 1, 0, 0, sw));
		Graphics2D g2 = (Graphics2D)g;
		Object hint = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(s, at, null);
		if (hint != null)
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
		return 0;
	}

	public void IMG_set_croprect(int x, int y, int width, int height)
	{
		crop = width > 0 && height > 0 ? new Rectangle(x, y, width, height) : null;
	}

	public void display_angle(int angle)
	{
		this.angle = ((angle % 360) + 360) % 360;
	}

	public void IMGLOW_set_contrast(int contrast) { this.contrast = contrast; }
	public void IMGLOW_set_brightness(int brightness) { this.brightness = brightness; }

	// inverts the pixels: the palette of a 4 or 8 bit bitmap, the bits or bytes of the others
	public void IMG_invert_bitmap()
	{
		if (bm == null)
			return;
		ColorModel cm = bm.getColorModel();
		if (cm instanceof IndexColorModel && bpp > 1) {
			IndexColorModel icm = (IndexColorModel)cm;
			int n = icm.getMapSize();
			byte[] rr = new byte[n], gg = new byte[n], bb = new byte[n];
			icm.getReds(rr);
			icm.getGreens(gg);
			icm.getBlues(bb);
			for (int i = 0; i < n; i++) {
				rr[i] ^= 0xff;
				gg[i] ^= 0xff;
				bb[i] ^= 0xff;
			}
			bm = new BufferedImage(new IndexColorModel(icm.getPixelSize(), n, rr, gg, bb), bm.getRaster(), false, null);
			return;
		}
		byte[] d = ((DataBufferByte)bm.getRaster().getDataBuffer()).getData();
		for (int i = 0; i < d.length; i++)
			d[i] ^= 0xff;
	}

	// turns the bitmap clockwise by angle hundredths of a degree (9000, 18000 or 27000)
	public void IMG_rotate_bitmap(int angle)
	{
		int a = ((angle / 9000) % 4 + 4) % 4;
		if (bm == null || a == 0 || angle % 9000 != 0)
			return;
		int w = bm.getWidth(), h = bm.getHeight();
		WritableRaster s = bm.getRaster();
		WritableRaster d = s.createCompatibleWritableRaster(a == 2 ? w : h, a == 2 ? h : w);
		Object px = null;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				px = s.getDataElements(x, y, px);
				if (a == 1)
					d.setDataElements(h - 1 - y, x, px);
				else if (a == 2)
					d.setDataElements(w - 1 - x, h - 1 - y, px);
				else
					d.setDataElements(y, w - 1 - x, px);
			}
		bm = new BufferedImage(bm.getColorModel(), d, false, null);
		if (a != 2) {
			int t = xdpi;
			xdpi = ydpi;
			ydpi = t;
		}
		crop = null;
	}

	public void IMGLOW_set_UTF_8(int on) { utf8 = on != 0; }

	/*
	 * Plain text layout: xdpi x ydpi, margins and page size in thousandths of an inch, the tab
	 * width in characters, the character height in pixels, at most charsPerLine characters on a
	 * line and linesPerPage lines on a page, whether long lines wrap, bold, the font, the bits per
	 * pixel of the page and the line pitch in points (0: the text height shared by the lines).
	 */
	public void IMGLOW_set_ascii_attributes(int xdpi, int ydpi, int leftMargin, int topMargin, int rightMargin,
		int bottomMargin, int tabSize, int pageWidth, int pageHeight, int charHeight, int charsPerLine,
		int linesPerPage, boolean wrap, boolean bold, String fontName, int bitsPerPixel, double pitch)
	{
		ta = new asciitext(xdpi, ydpi, leftMargin, topMargin, rightMargin, bottomMargin, tabSize, pageWidth, pageHeight,
			charHeight, charsPerLine, linesPerPage, wrap, bold, fontName, bitsPerPixel, pitch);
	}

	public void IMGLOW_set_pdf_input(int dpi, int bitsPerPixel) { pdfdpi = dpi; pdfbpp = bitsPerPixel; }
	public void IMGLOW_set_pcl_input(int dpi, int bitsPerPixel) { pcldpi = dpi; pclbpp = bitsPerPixel; }
	public void IMGLOW_set_overlay_path(String path) { ovpath = path; }
	public void IMGLOW_set_pdf_output(int width, int height) { pdfw = width; pdfh = height; }

	/*
	 * Writes the bitmap: 1 BMP, 2 PCX, 4 GIF, 9 TIFF, 10 TIFF CCITT G4, 13 JPEG, 43 PNG, 59 PDF.
	 * TIFF and PDF add a page to a file that already holds pages.
	 */
	public int IMG_save_bitmap(String path, int format)
	{
		if (bm == null)
			return -13;
		try {
			switch (format) {
			case 1:
				return iio_save(path, "bmp", bm, null, false);
			case 2:
				return pcxwrite.save(bm, bpp, xdpi, ydpi, path);
			case 4:
				return bpp == 24 ? -21 : iio_save(path, "gif", bm, null, false);
			case 9:
				return iio_save(path, "tiff", bm, bpp == 1 ? "CCITT T.6" : "LZW", true);
			case 10:
				return bpp != 1 ? -21 : iio_save(path, "tiff", bm, "CCITT T.6", true);
			case 13:
				if (bpp < 8)
					return -21;
				return iio_save(path, "jpeg", bm.getType() == BufferedImage.TYPE_BYTE_INDEXED ? rgb(bm) : bm, null, false);
			case 43:
				return iio_save(path, "png", bm, null, false);
			case 59:
				return pdfpages.save(this, path);
			}
			return -33;
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		catch (IOException e) {
			return -9;
		}
	}

	/*
	 * The words of a page and their positions, as tsearch reads them: /Xdpi, then for each word
	 * /Xpos, /Ypos (its baseline), /Ysize, one /Xsize for each character and %%SOT with the word,
	 * and %%EOF at the end. Positions are in points.
	 */
	public byte[] IMGLOW_extract_text(DataInputStream in, int[] length, int[] rc, int page)
	{
		byte[] b = slurp(in);
		StringBuilder sb = new StringBuilder();
		rc[0] = b == null ? -2 : -33;
		try {
			int k = b == null ? 0 : kind(b);
			if (k == K_PDF)
				rc[0] = pdfpages.text(b, page, pdfdpi, sb);
			else if (k == K_AFP) {
				afpread a = new afpread();
				rc[0] = a.page(b, page, ovpath);
				if (rc[0] == 0)
					a.text(sb);
			}
		}
		catch (OutOfMemoryError e) {
			rc[0] = -1;
		}
		catch (IOException e) {
			rc[0] = ioerr(e);
		}
		if (rc[0] != 0)
			return null;
		sb.append("%%EOF\n");
		byte[] t = sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		length[0] = t.length;
		return t;
	}

	public SNBD_SEARCH_RESULT[] IMGLOW_search_text(byte[] text, String search, int matchCase, int[] rc)
	{
		return tsearch.return_search_rect(text, search, matchCase, rc);
	}

	// one word of the extracted text layout
	static void tword(StringBuilder sb, double x, double y, double size, double[] cw, String word)
	{
		sb.append(String.format(Locale.ROOT, "/Xpos %.2f\n/Ypos %.2f\n/Ysize %.2f\n", x, y, size));
		for (int i = 0; i < cw.length; i++)
			sb.append(String.format(Locale.ROOT, "/Xsize %.2f\n", cw[i]));
		sb.append("%%SOT ").append(word).append('\n');
	}

	/*
	 * Rows as the Snow decoders hand them, in DIB layout: row counts down from biHeight-1 (the
	 * bottom row of a bottom-up DIB comes first), stride bytes padded to 4, 1/4/8-bit rows hold
	 * palette indexes, 16-bit rows 5-5-5, 24 and 32-bit rows B, G, R (and one unused byte).
	 */
	int put_raster(byte[] line, int row, int stride)
	{
		if (bm == null)
			return -13;
		int w = bm.getWidth(), h = bm.getHeight();
		int n = (w * rbits + 7) / 8;
		if (row < 0 || row >= h || stride < n || line.length < n)
			return -3;
		int y = rflip ? h - 1 - row : row;
		WritableRaster r = bm.getRaster();
		byte[] d = ((DataBufferByte)r.getDataBuffer()).getData();
		if (rbits <= 4)
			System.arraycopy(line, 0, d, y * ((MultiPixelPackedSampleModel)r.getSampleModel()).getScanlineStride(), n);
		else if (rbits == 8 || rbits == 24)
			System.arraycopy(line, 0, d, y * n, n);
		else
			for (int x = 0, o = y * w * 3; x < w; x++, o += 3) {
				if (rbits == 16) {
					int v = (line[2 * x] & 0xff) | (line[2 * x + 1] & 0xff) << 8;
					d[o] = (byte)((v & 31) << 3);
					d[o + 1] = (byte)((v >> 5 & 31) << 3);
					d[o + 2] = (byte)((v >> 10 & 31) << 3);
				}
				else
					System.arraycopy(line, 4 * x, d, o, 3);
			}
		return 0;
	}

	/*
	 * Sizes the bitmap from a BITMAPINFOHEADER: biWidth, biHeight, biBitCount (0 meaning 24) and
	 * the resolution, which biXPelsPerMeter and biYPelsPerMeter carry in dots per inch.
	 */
	int set_header(Dib info)
	{
		return set_header(info, null, false);
	}

	// pal is the palette of 1, 4 and 8 bit rows (null for black to white), flip that they run top down
	int set_header(Dib info, IndexColorModel pal, boolean flip)
	{
		Dib_Head hd = info.header;
		int bits = hd.biBitCount == 0 ? 24 : hd.biBitCount;
		if (hd.biWidth <= 0 || hd.biHeight <= 0 || (bits != 1 && bits != 4 && bits != 8 && bits != 16 && bits != 24 && bits != 32))
			return -3;
		int nb = bits > 8 ? 24 : bits;
		try {
			bm = blank(hd.biWidth, hd.biHeight, nb, pal);
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		rbits = bits;
		rflip = flip;
		bpp = nb;
		xdpi = hd.biXPelsPerMeter;
		ydpi = hd.biYPelsPerMeter;
		crop = null;
		return 0;
	}

	// an empty bitmap of that depth; the palette of 1, 4 and 8 bits is pal, or black to white
	static BufferedImage blank(int w, int h, int bits, IndexColorModel pal)
	{
		if (bits == 24)
			return new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		if (bits == 8 && pal == null)
			return new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		if (pal == null) {
			int n = 1 << bits;
			byte[] v = new byte[n];
			for (int i = 0; i < n; i++)
				v[i] = (byte)(i * 255 / (n - 1));
			pal = new IndexColorModel(bits, n, v, v, v);
		}
		pal = pad(pal, bits);
		return new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, pal);
	}

	// a palette of 2, 16 or 256 entries for 1, 4 or 8 bits
	static IndexColorModel pad(IndexColorModel icm, int bits)
	{
		int n = icm.getMapSize();
		if (n == 1 << bits || (bits == 8 && n <= 256))
			return icm;
		int[] c = new int[1 << bits];
		icm.getRGBs(c);
		return new IndexColorModel(bits, c.length, c, 0, false, -1, java.awt.image.DataBuffer.TYPE_BYTE);
	}

	// the depth this library gives an image of that color model
	static int bits(ColorModel cm)
	{
		if (cm instanceof IndexColorModel && cm.getPixelSize() <= 8)
			return cm.getPixelSize() == 1 ? 1 : cm.getPixelSize() <= 4 ? 4 : 8;
		return cm.getNumComponents() == 1 ? 8 : 24;
	}

	// the image in one of this library's forms (see bm)
	static BufferedImage norm(BufferedImage s)
	{
		int w = s.getWidth(), h = s.getHeight();
		ColorModel cm = s.getColorModel();
		int nb = bits(cm);
		BufferedImage d;
		if (nb < 24 && cm instanceof IndexColorModel) {
			if (s.getType() == (nb == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY)
				&& pad((IndexColorModel)cm, nb).getPixelSize() == cm.getPixelSize())
				return s;
			d = blank(w, h, nb, (IndexColorModel)cm);
			d.getRaster().setRect(s.getRaster());
			return d;
		}
		if (nb == 8) {
			if (s.getType() == BufferedImage.TYPE_BYTE_GRAY)
				return s;
			d = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			int sh = cm.getComponentSize(0) - 8;
			WritableRaster sr = s.getRaster(), dr = d.getRaster();
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					dr.setSample(x, y, 0, sh >= 0 ? sr.getSample(x, y, 0) >> sh : sr.getSample(x, y, 0) * 255 / ((1 << cm.getComponentSize(0)) - 1));
			return d;
		}
		return s.getType() == BufferedImage.TYPE_3BYTE_BGR ? s : rgb(s);
	}

	// a 24-bit copy, transparent parts on white
	static BufferedImage rgb(BufferedImage s)
	{
		BufferedImage d = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = d.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.getWidth(), d.getHeight());
		g.drawImage(s, 0, 0, null);
		g.dispose();
		return d;
	}

	// takes a decoded page, scaled to the decompress size when one is set
	void take(BufferedImage img, int xd, int yd)
	{
		BufferedImage s = norm(img);
		int w = s.getWidth(), h = s.getHeight();
		int nw = dw > 0 ? dw : w, nh = dh > 0 ? dh : h;
		if (nw != w || nh != h) {
			BufferedImage d = bits(s.getColorModel()) == 24 || s.getType() == BufferedImage.TYPE_BYTE_GRAY ? new BufferedImage(nw, nh, s.getType())
				: new BufferedImage(nw, nh, s.getType(), (IndexColorModel)s.getColorModel());
			Graphics2D g = d.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(s, 0, 0, nw, nh, null);
			g.dispose();
			s = d;
			xd = xd * nw / w;
			yd = yd * nh / h;
		}
		bm = s;
		bpp = bits(s.getColorModel());
		xdpi = xd;
		ydpi = yd;
		crop = null;
	}

	// the size, resolution and depth of a page whose pixels are not kept
	void info(int w, int h, int xd, int yd, int bits)
	{
		bm = null;
		crop = null;
		iw = w;
		ih = h;
		xdpi = xd;
		ydpi = yd;
		bpp = bits;
	}

	/*
	 * A copy of s with contrast and brightness applied, area-averaged to w x h when that is
	 * smaller (scale to gray).
	 */
	BufferedImage tone(BufferedImage s, int w, int h)
	{
		int sw = s.getWidth(), sh = s.getHeight();
		BufferedImage c = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB), d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = c.createGraphics();
		g.drawImage(s, 0, 0, null);
		g.dispose();
		int[] lut = new int[256];
		double f = (255.0 + contrast) / (255.0 - Math.min(contrast, 254));
		for (int i = 0; i < 256; i++)
			lut[i] = Math.max(0, Math.min(255, (int)Math.round((i - 128) * f + 128 + brightness)));
		int[] row = new int[sw];
		long[] acc = new long[w * 3];
		int[] cnt = new int[w];
		for (int y = 0, oy = 0; y < sh; y++) {
			c.getRGB(0, y, sw, 1, row, 0, sw);
			for (int x = 0; x < sw; x++) {
				int dx = (int)((long)x * w / sw), v = row[x];
				acc[3 * dx] += v >> 16 & 0xff;
				acc[3 * dx + 1] += v >> 8 & 0xff;
				acc[3 * dx + 2] += v & 0xff;
				cnt[dx]++;
			}
			int ny = (int)((long)(y + 1) * h / sh);
			if (ny == oy && y + 1 < sh)
				continue;
			for (; oy < ny; oy++)
				for (int x = 0; x < w; x++) {
					int n = Math.max(cnt[x], 1);
					d.setRGB(x, oy, lut[(int)(acc[3 * x] / n)] << 16 | lut[(int)(acc[3 * x + 1] / n)] << 8 | lut[(int)(acc[3 * x + 2] / n)]);
				}
			Arrays.fill(acc, 0);
			Arrays.fill(cnt, 0);
		}
		return d;
	}

	static byte[] slurp(DataInputStream in)
	{
		try {
			return in.readAllBytes();
		}
		catch (IOException e) {
			return null;
		}
	}

	// -12 when the data ended early, else -3
	static int ioerr(Throwable e)
	{
		for (; e != null; e = e.getCause())
			if (e instanceof EOFException)
				return -12;
		return -3;
	}

	static boolean at(byte[] b, int o, String s)
	{
		if (b.length < o + s.length())
			return false;
		for (int i = 0; i < s.length(); i++)
			if (b[o + i] != (byte)s.charAt(i))
				return false;
		return true;
	}

	// the format of a file, recognised from its bytes
	static int kind(byte[] b)
	{
		int n = b.length;
		int b0 = n > 0 ? b[0] & 0xff : -1, b1 = n > 1 ? b[1] & 0xff : -1;
		if (at(b, 0, "II*\0") || at(b, 0, "MM\0*") || at(b, 0, "GIF8") || (b0 == 0xff && b1 == 0xd8) || at(b, 0, "\u0089PNG")
			|| (b0 == 0x0a && b1 <= 5 && n > 2 && b[2] == 1) || at(b, 0, "\u00b1\u0068\u00de\u003a"))
			return K_IIO;
		if (at(b, 0, "BM"))
			return K_BMP;
		if (at(b, 0, "\u00d0\u00cf\u0011\u00e0\u00a1\u00b1\u001a\u00e1"))
			return K_OLE;
		if (PDFCommon.indexOfKeyword(b, Math.min(n, 1024), 0, "%PDF-") >= 0)
			return K_PDF;
		if (at(b, 0, "srcdocid:") || at(b, 0, "rtype:"))
			return K_CALS;
		if (at(b, 128, "DICM"))
			return K_DICOM;
		if (afpread.is_afp(b))
			return K_AFP;
		if (afpread.is_line(b))
			return K_LINE;
		if (n == 0)
			return 0;
		for (int i = 0; i < Math.min(n, 4096); i++)
			if (b[i] == 0)
				return 0;
		return K_TEXT;
	}

	// decodes a page, or with info set only measures it
	int decode(byte[] b, int page, boolean info)
	{
		if (page < 0)
			return -11;
		try {
			int rc, k = kind(b);
			switch (k) {
			case K_BMP:
				return bmp_read(b, page, info);
			case K_IIO:
				return iio_read(b, page, info);
			case K_PDF:
				return pdfpages.read(this, b, page, info);
			case K_CALS:
				return calsread.read(this, b, page, info);
			case K_DICOM:
				dicomread dr = new dicomread();
				rc = dr.parse(b);
				if (rc < 0)
					return rc;
				if (page >= dr.frames)
					return -11;
				if (info)
					info(dr.cols, dr.rows, dr.xdpi(), dr.ydpi(), dr.spp == 3 ? 24 : 8);
				else
					take(dr.frame(b, page), dr.xdpi(), dr.ydpi());
				return 0;
			case K_AFP:
				afpread a = new afpread();
				rc = a.page(b, page, ovpath);
				if (rc < 0)
					return rc;
				if (info)
					info(a.w, a.h, a.xres, a.yres, 1);
				else
					take(a.draw(), a.xres, a.yres);
				return 0;
			case K_LINE:
			case K_TEXT:
				java.util.List<String[]> pp = k == K_LINE ? afpread.lines(b, ta.lpp) : ta.pages(b, utf8);
				if (page >= pp.size())
					return -11;
				if (info)
					info(ta.pw * ta.xdpi / 1000, ta.ph * ta.ydpi / 1000, ta.xdpi, ta.ydpi, ta.bits);
				else
					take(ta.draw(pp.get(page)), ta.xdpi, ta.ydpi);
				return 0;
			case K_OLE:
				if (!".msg".equals(BitSupport.detectExtension(new ByteReader(b))))
					return -7;
				rc = RtfEmailWriter.writeBitmap(page, this, new ByteReader(b));
				if (rc < 0)
					return rc;
				if (info)
					info(getWidth(), getHeight(), xdpi, ydpi, bpp);
				else
					take(bm, xdpi, ydpi);
				return 0;
			}
			return -7;
		}
		catch (OutOfMemoryError e) {
			return -1;
		}
		catch (IOException | RuntimeException e) {
			return ioerr(e);
		}
	}

	// TIFF, GIF, JPEG, PNG, PCX and DCX through ImageIO; page -1 asks for the page count
	int iio_read(byte[] b, int page, boolean info) throws IOException
	{
		if (at(b, 0, "\u00b1\u0068\u00de\u003a")) {
			// DCX: a table of the offsets of its PCX pages, ended by 0
			int n = 0;
			while (n < 1023 && 8 + 4 * n <= b.length && doc.byte2Int(b, 4 + 4 * n) != 0)
				n++;
			if (page < 0 || page >= n)
				return page < 0 ? n : -11;
			int o = doc.byte2Int(b, 4 + 4 * page), e = page + 1 < n ? doc.byte2Int(b, 8 + 4 * page) : b.length;
			if (o < 0 || o >= e || e > b.length)
				return -12;
			return iio_read(Arrays.copyOfRange(b, o, e), 0, info);
		}
		ImageInputStream is = ImageIO.createImageInputStream(new ByteArrayInputStream(b));
		Iterator<ImageReader> it = ImageIO.getImageReaders(is);
		if (!it.hasNext())
			return -7;
		ImageReader r = it.next();
		try {
			r.setInput(is);
			int n = r.getNumImages(true);
			if (page < 0)
				return n;
			if (page >= n)
				return -11;
			IIOMetadata m = r.getImageMetadata(page);
			int xd = mmdpi(m, "HorizontalPixelSize"), yd = mmdpi(m, "VerticalPixelSize");
			if (b[0] == 0x0a) {
				xd = le16(b, 12);	// PCX header resolution
				yd = le16(b, 14);
			}
			if (info) {
				ImageTypeSpecifier t = r.getRawImageType(page);
				if (t == null)
					t = r.getImageTypes(page).next();
				info(r.getWidth(page), r.getHeight(page), xd, yd, bits(t.getColorModel()));
			}
			else
				take(r.read(page), xd, yd);
			return 0;
		}
		catch (IOException e) {
			return cut(b) ? -12 : ioerr(e);
		}
		finally {
			r.dispose();
		}
	}

	// a PNG, GIF or JPEG file that lacks its end
	static boolean cut(byte[] b)
	{
		int n = b.length;
		if (at(b, 1, "PNG"))
			return !at(b, n - 8, "IEND");
		if (at(b, 0, "GIF8"))
			return b[n - 1] != 0x3b;
		return b[0] == (byte)0xff && !(b[n - 2] == (byte)0xff && b[n - 1] == (byte)0xd9);
	}

	// dots per inch from the millimetres per pixel of the standard metadata, 0 where none is given
	static int mmdpi(IIOMetadata m, String name)
	{
		if (m == null || !m.isStandardMetadataFormatSupported())
			return 0;
		NodeList l = ((IIOMetadataNode)m.getAsTree("javax_imageio_1.0")).getElementsByTagName(name);
		if (l.getLength() == 0)
			return 0;
		float mm = Float.parseFloat(((IIOMetadataNode)l.item(0)).getAttribute("value"));
		return mm > 0 ? Math.round(25.4f / mm) : 0;
	}

	static int le16(byte[] b, int o) { return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8; }

	// BMP: headers and palette here, the rows through BmpDecoder and put_raster
	int bmp_read(byte[] b, int page, boolean info)
	{
		if (b.length < 54)
			return -12;
		if (page > 0)
			return -11;
		int off = doc.byte2Int(b, 10), hs = doc.byte2Int(b, 14);
		if (hs < 40)
			return -3;
		int w = doc.byte2Int(b, 18), h = doc.byte2Int(b, 22), bits = le16(b, 28), comp = doc.byte2Int(b, 30), size = doc.byte2Int(b, 34);
		int used = doc.byte2Int(b, 46);
		int xd = (int)Math.round(doc.byte2Int(b, 38) * 0.0254), yd = (int)Math.round(doc.byte2Int(b, 42) * 0.0254);
		if (comp > 3 || (comp == 1 && bits != 8) || (comp == 2 && bits != 4))
			return -27;
		int stride = RasterUtil.getStride(w, bits);
		if (off >= b.length || (comp == 0 || comp == 3 ? (long)off + (long)stride * Math.abs(h) : (long)off + size) > b.length)
			return -12;
		IndexColorModel icm = null;
		if (bits <= 8) {
			int n = used > 0 ? used : 1 << bits;
			int po = 14 + hs;
			if (n > 1 << bits || po + 4 * n > off)
				return -3;
			byte[] rr = new byte[n], gg = new byte[n], bb = new byte[n];
			for (int i = 0; i < n; i++) {
				bb[i] = b[po + 4 * i];
				gg[i] = b[po + 4 * i + 1];
				rr[i] = b[po + 4 * i + 2];
			}
			icm = new IndexColorModel(bits, n, rr, gg, bb);
		}
		Dib d = new Dib();
		d.header.biWidth = w;
		d.header.biHeight = Math.abs(h);
		d.header.biBitCount = bits;
		d.header.biCompression = comp;
		d.header.biXPelsPerMeter = xd;
		d.header.biYPelsPerMeter = yd;
		if (info) {
			if (w <= 0 || h == 0)
				return -3;
			info(w, Math.abs(h), xd, yd, bits > 8 ? 24 : bits);
			return 0;
		}
		int rc = set_header(d, icm, h < 0);
		if (rc < 0)
			return rc;
		ByteReader r = new ByteReader(b);
		r.seek(off, 0);
		if (comp == 1)
			rc = BmpDecoder.decodeRle8(d, r, this);
		else if (comp == 2)
			rc = BmpDecoder.decodeRle4(d, r, this);
		else
			rc = BmpDecoder.decodeRaw(d, r, this);
		if (rc < 0) {
			finalize();
			return rc == -1 ? -3 : rc;
		}
		take(bm, xd, yd);
		return 0;
	}

	// writes the bitmap through ImageIO; TIFF adds a page to a file that holds pages
	int iio_save(String path, String fmt, BufferedImage img, String comp, boolean append) throws IOException
	{
		File f = new File(path);
		boolean add = append && f.length() > 0;
		if (!add)
			Files.deleteIfExists(f.toPath());
		ImageWriter w = ImageIO.getImageWritersByFormatName(fmt).next();
		try (ImageOutputStream os = new FileImageOutputStream(f)) {
			w.setOutput(os);
			ImageWriteParam p = w.getDefaultWriteParam();
			if (comp != null) {
				p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				p.setCompressionType(comp);
			}
			IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), p);
			if (xdpi > 1 && ydpi > 1 && !m.isReadOnly())
				try {
					dpi(m, fmt);
				}
				catch (javax.imageio.metadata.IIOInvalidTreeException e) {
				}
			if (add)
				w.writeInsert(-1, new IIOImage(img, null, m), p);
			else
				w.write(null, new IIOImage(img, null, m), p);
		}
		finally {
			w.dispose();
		}
		if (fmt.equals("bmp") && xdpi > 1 && ydpi > 1)
			try (java.io.RandomAccessFile rf = new java.io.RandomAccessFile(f, "rw")) {
				rf.seek(38);
				rf.writeInt(Integer.reverseBytes((int)Math.round(xdpi / 0.0254)));
				rf.writeInt(Integer.reverseBytes((int)Math.round(ydpi / 0.0254)));
			}
		return 0;
	}

	// puts the resolution into image metadata: the PNG pHYs chunk, the JFIF density, else the standard tree
	void dpi(IIOMetadata m, String fmt) throws javax.imageio.metadata.IIOInvalidTreeException
	{
		if (fmt.equals("png")) {
			IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0"), ph = new IIOMetadataNode("pHYs");
			ph.setAttribute("pixelsPerUnitXAxis", Long.toString(Math.round(xdpi / 0.0254)));
			ph.setAttribute("pixelsPerUnitYAxis", Long.toString(Math.round(ydpi / 0.0254)));
			ph.setAttribute("unitSpecifier", "meter");
			root.appendChild(ph);
			m.mergeTree("javax_imageio_png_1.0", root);
			return;
		}
		if (fmt.equals("jpeg")) {
			IIOMetadataNode root = (IIOMetadataNode)m.getAsTree("javax_imageio_jpeg_image_1.0");
			NodeList l = root.getElementsByTagName("app0JFIF");
			if (l.getLength() > 0) {
				IIOMetadataNode j = (IIOMetadataNode)l.item(0);
				j.setAttribute("resUnits", "1");
				j.setAttribute("Xdensity", Integer.toString(xdpi));
				j.setAttribute("Ydensity", Integer.toString(ydpi));
				m.setFromTree("javax_imageio_jpeg_image_1.0", root);
			}
			return;
		}
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0"), dim = new IIOMetadataNode("Dimension");
		String[] nn = { "HorizontalPixelSize", "VerticalPixelSize" };
		for (int i = 0; i < 2; i++) {
			IIOMetadataNode e = new IIOMetadataNode(nn[i]);
			e.setAttribute("value", Float.toString(25.4f / (i == 0 ? xdpi : ydpi)));
			dim.appendChild(e);
		}
		root.appendChild(dim);
		m.mergeTree("javax_imageio_1.0", root);
	}
}
