package Snow;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/*
 * CALS type 1 raster: a 2048-byte header of 128-byte text records ("rtype: 1", "rpelcnt: width,
 * height", "rdensty: dpi", ...) followed by the page coded as CCITT group 4. The coded body is read
 * by the TIFF reader of ImageIO, inside a TIFF header made for it.
 */
class calsread
{
	// the value of a header record, or null
	static String rec(byte[] b, String key)
	{
		for (int o = 0; o + 128 <= 2048; o += 128) {
			String r = new String(b, o, 128, StandardCharsets.ISO_8859_1);
			if (r.startsWith(key + ":"))
				return r.substring(key.length() + 1).trim();
		}
		return null;
	}

	static int read(Snowbnd s, byte[] b, int page, boolean info) throws IOException
	{
		if (b.length < 2048)
			return -12;
		if (page > 0)
			return -11;
		String t = rec(b, "rtype"), pc = rec(b, "rpelcnt"), dn = rec(b, "rdensty");
		if (t != null && Integer.parseInt(t) != 1)
			return -27;
		if (pc == null || pc.indexOf(',') < 0)
			return -3;
		int w = Integer.parseInt(pc.substring(0, pc.indexOf(',')).trim());
		int h = Integer.parseInt(pc.substring(pc.indexOf(',') + 1).trim());
		int dpi = dn == null ? 0 : Integer.parseInt(dn);
		if (w <= 0 || h <= 0)
			return -3;
		if (info) {
			s.info(w, h, dpi, dpi, 1);
			return 0;
		}
		int n = b.length - 2048;
		ByteBuffer t6 = ByteBuffer.allocate(110 + n).order(ByteOrder.LITTLE_ENDIAN);
		t6.put((byte)'I').put((byte)'I').putShort((short)42).putInt(8).putShort((short)8);
		int[][] tags = { { 256, 4, w }, { 257, 4, h }, { 258, 3, 1 }, { 259, 3, 4 }, { 262, 3, 0 }, { 273, 4, 110 }, { 278, 4, h }, { 279, 4, n } };
		for (int i = 0; i < tags.length; i++) {
			t6.putShort((short)tags[i][0]).putShort((short)tags[i][1]).putInt(1);
			if (tags[i][1] == 3)
				t6.putShort((short)tags[i][2]).putShort((short)0);
			else
				t6.putInt(tags[i][2]);
		}
		t6.putInt(0).put(b, 2048, n);
		ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
		try {
			r.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(t6.array())));
			s.take(r.read(0), dpi, dpi);
		}
		finally {
			r.dispose();
		}
		return 0;
	}
}
