package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/*
 * PCX encoder (version 5, run-length coded): 1-bit bitmaps as one plane of 1 bit with a two-color
 * header palette, 4 and 8-bit bitmaps as one plane of 8 bits followed by a 256-color palette,
 * 24-bit bitmaps as three planes of 8 bits (red, green, blue lines).
 */
class pcxwrite
{
	static int save(BufferedImage bm, int bpp, int xdpi, int ydpi, String path) throws IOException
	{
		int w = bm.getWidth(), h = bm.getHeight();
		int bits = bpp == 1 ? 1 : 8, planes = bpp == 24 ? 3 : 1;
		int bpl = ((w * bits + 7) / 8 + 1) & ~1;
		byte[] hd = new byte[128];
		hd[0] = 0x0a;
		hd[1] = 5;
		hd[2] = 1;
		hd[3] = (byte)bits;
		put16(hd, 8, w - 1);
		put16(hd, 10, h - 1);
		put16(hd, 12, xdpi);
		put16(hd, 14, ydpi);
		hd[65] = (byte)planes;
		put16(hd, 66, bpl);
		hd[68] = 1;
		int[] pal = new int[256];
		if (bm.getColorModel() instanceof IndexColorModel)
			((IndexColorModel)bm.getColorModel()).getRGBs(pal);
		else
			for (int i = 0; i < 256; i++)
				pal[i] = i * 0x010101;
		for (int i = 0; bpp == 1 && i < 2; i++) {
			hd[16 + 3 * i] = (byte)(pal[i] >> 16);
			hd[17 + 3 * i] = (byte)(pal[i] >> 8);
			hd[18 + 3 * i] = (byte)pal[i];
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(hd);
		byte[] d = ((DataBufferByte)bm.getRaster().getDataBuffer()).getData();
		int ss = bpp == 1 ? (w + 7) / 8 : bpp == 4 ? (w + 1) / 2 : bpp == 8 ? w : 3 * w;
		byte[] line = new byte[bpl];
		for (int y = 0; y < h; y++)
			for (int p = 0; p < planes; p++) {
				for (int x = 0; x < bpl; x++) {
					int o = y * ss;
					if (x >= (bpp == 1 ? ss : w))
						line[x] = 0;
					else if (bpp == 1 || bpp == 8)
						line[x] = d[o + x];
					else if (bpp == 4)
						line[x] = (byte)((d[o + x / 2] >> ((x & 1) == 0 ? 4 : 0)) & 15);
					else
						line[x] = d[o + 3 * x + 2 - p];
				}
				rle(os, line);
			}
		if (bpp > 1 && bpp < 24) {
			os.write(12);
			for (int i = 0; i < 256; i++) {
				os.write(pal[i] >> 16);
				os.write(pal[i] >> 8);
				os.write(pal[i]);
			}
		}
		Files.write(Paths.get(path), os.toByteArray());
		return 0;
	}

	static void put16(byte[] b, int o, int v)
	{
		b[o] = (byte)v;
		b[o + 1] = (byte)(v >> 8);
	}

	// runs of up to 63 equal bytes; a single byte of 0xc0 or more is coded as a run of 1
	static void rle(ByteArrayOutputStream os, byte[] line)
	{
		for (int i = 0, k; i < line.length; i += k) {
			for (k = 1; i + k < line.length && k < 63 && line[i + k] == line[i]; k++)
				;
			if (k > 1 || (line[i] & 0xc0) == 0xc0)
				os.write(0xc0 | k);
			os.write(line[i]);
		}
	}
}
