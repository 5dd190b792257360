package Snow;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;

/**
 * One decoded page bitmap of the imaging library, with its size, resolution and depth, and the
 * display settings used when it is drawn. Calls return 0 (or a count) on success and the library's
 * negative codes on failure.
 */
public class Snowbnd
{
	public int alias;
	public boolean PrintStack;

	public Snowbnd()
	{
	}

	public void setXdpi(int dpi) { }
	public void setYdpi(int dpi) { }
	public int getXdpi() { return 0; }
	public int getYdpi() { return 0; }
	public int getWidth() { return 0; }
	public int getHeight() { return 0; }
	public int getBitsPerPixel() { return 0; }

	public void finalize() { }

	public int IMG_decompress_bitmap(DataInputStream in, int page) { return -33; }
	public int IMG_decompress_bitmap(BufferedImage image, int bitsPerPixel) { return -33; }
	public int IMGLOW_get_pages(DataInputStream in) { return -33; }
	public int IMGLOW_get_fileinfo(DataInputStream in, int page) { return -33; }
	public void IMGLOW_set_decompsize(int width, int height) { }

	public int IMG_display_bitmap(Graphics g, int x, int y, int width, int height) { return -33; }
	public void IMG_set_croprect(int x, int y, int width, int height) { }
	public void display_angle(int angle) { }
	public void IMGLOW_set_contrast(int contrast) { }
	public void IMGLOW_set_brightness(int brightness) { }
	public void IMG_invert_bitmap() { }
	public void IMG_rotate_bitmap(int angle) { }

	public void IMGLOW_set_UTF_8(int on) { }
	public void IMGLOW_set_ascii_attributes(int xdpi, int ydpi, int leftMargin, int topMargin, int rightMargin,
		int bottomMargin, int tabSize, int pageWidth, int pageHeight, int pointSize, int charsPerLine,
		int linesPerPage, boolean wrap, boolean bold, String fontName, int italic, double spacing) { }
	public void IMGLOW_set_pdf_input(int dpi, int bitsPerPixel) { }
	public void IMGLOW_set_pcl_input(int dpi, int bitsPerPixel) { }
	public void IMGLOW_set_overlay_path(String path) { }
	public void IMGLOW_set_pdf_output(int width, int height) { }

	public int IMG_save_bitmap(String path, int format) { return -33; }

	public byte[] IMGLOW_extract_text(DataInputStream in, int[] length, int[] rc, int page) { rc[0] = -33; return null; }
	public SNBD_SEARCH_RESULT[] IMGLOW_search_text(byte[] text, String search, int matchCase, int[] rc)
	{
		return tsearch.return_search_rect(text, search, matchCase, rc);
	}

	int put_raster(byte[] line, int row, int stride) { return -33; }
	int set_header(Dib info) { return -33; }
}
