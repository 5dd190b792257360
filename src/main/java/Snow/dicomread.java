package Snow;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

/*
 * DICOM reader: a Part 10 file (128-byte preamble, "DICM", the file meta group) with little-endian
 * explicit or implicit VR data and uncompressed pixel data, monochrome of 8 or 16 bits or RGB of
 * 8 bits, one or more frames. 16-bit values are stretched from the frame's lowest to its highest
 * to 8-bit gray; MONOCHROME1 is shown inverted.
 */
class dicomread
{
	int rows, cols, bits = 8, spp = 1, frames = 1, signed, planar;
	String photo = "MONOCHROME2";
	double xmm, ymm;	// pixel spacing in millimetres
	int pix = -1, pixlen;

	static String str(byte[] b, int o, int l)
	{
		return new String(b, o, l, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
	}

	// reads the attributes of the data set; 0 or a negative code
	int parse(byte[] b)
	{
		String ts = "1.2.840.10008.1.2.1";
		boolean meta = true, expl = true;
		int depth = 0;
		int p = 132;
		while (p + 8 <= b.length) {
			int g = Snowbnd.le16(b, p), e = Snowbnd.le16(b, p + 2);
			if (meta && g != 2) {
				meta = false;
				if (ts.equals("1.2.840.10008.1.2"))
					expl = false;
				else if (!ts.equals("1.2.840.10008.1.2.1"))
					return ts.equals("1.2.840.10008.1.2.2") ? -33 : -27;
			}
			if (g == 0xfffe) {
				if (e == 0xe0dd)
					depth--;	// end of a sequence of undefined length
				p += 8;		// items are read through
				continue;
			}
			int l, v;
			String vr = expl ? new String(b, p + 4, 2, StandardCharsets.ISO_8859_1) : "";
			if (!expl) {
				l = doc.byte2Int(b, p + 4);
				v = p + 8;
			}
			else if ("OB OW OF SQ UT UN OD OL UC UR OV SV UV".indexOf(vr) >= 0) {
				if (p + 12 > b.length)
					return -12;
				l = doc.byte2Int(b, p + 8);
				v = p + 12;
			}
			else {
				l = Snowbnd.le16(b, p + 6);
				v = p + 8;
			}
			if (l == -1) {
				if (g == 0x7fe0 && e == 0x10)
					return -27;	// encapsulated (compressed) pixel data
				depth++;
				p = v;
				continue;
			}
			if (l < 0 || v + l > b.length)
				return -12;
			if (depth == 0)
				switch (g << 16 | e) {
				case 0x00020010: ts = str(b, v, l); break;
				case 0x00280002: spp = Snowbnd.le16(b, v); break;
				case 0x00280004: photo = str(b, v, l); break;
				case 0x00280006: planar = Snowbnd.le16(b, v); break;
				case 0x00280008: frames = Integer.parseInt(str(b, v, l)); break;
				case 0x00280010: rows = Snowbnd.le16(b, v); break;
				case 0x00280011: cols = Snowbnd.le16(b, v); break;
				case 0x00280030:
					String[] ps = str(b, v, l).split("\\\\");
					ymm = Double.parseDouble(ps[0]);
					xmm = ps.length > 1 ? Double.parseDouble(ps[1]) : ymm;
					break;
				case 0x00280100: bits = Snowbnd.le16(b, v); break;
				case 0x00280103: signed = Snowbnd.le16(b, v); break;
				case 0x7fe00010: pix = v; pixlen = l; break;
				}
			p = v + l;
		}
		if (pix < 0 || rows <= 0 || cols <= 0 || frames <= 0)
			return pix < 0 ? -12 : -3;
		if (!(spp == 1 && (bits == 8 || bits == 16) && photo.startsWith("MONOCHROME")) && !(spp == 3 && bits == 8 && photo.equals("RGB")))
			return -27;
		if ((long)rows * cols * spp * (bits / 8) * frames > pixlen)
			return -12;
		return 0;
	}

	int xdpi() { return xmm > 0 ? (int)Math.round(25.4 / xmm) : 0; }
	int ydpi() { return ymm > 0 ? (int)Math.round(25.4 / ymm) : 0; }

	// frame f as 8-bit gray or 24-bit color
	BufferedImage frame(byte[] b, int f)
	{
		int n = rows * cols, o = pix + f * n * spp * (bits / 8);
		if (spp == 3) {
			BufferedImage img = new BufferedImage(cols, rows, BufferedImage.TYPE_3BYTE_BGR);
			byte[] d = ((java.awt.image.DataBufferByte)img.getRaster().getDataBuffer()).getData();
			for (int i = 0; i < n; i++)
				for (int c = 0; c < 3; c++)
					d[3 * i + 2 - c] = b[planar == 0 ? o + 3 * i + c : o + c * n + i];
			return img;
		}
		BufferedImage img = new BufferedImage(cols, rows, BufferedImage.TYPE_BYTE_GRAY);
		byte[] d = ((java.awt.image.DataBufferByte)img.getRaster().getDataBuffer()).getData();
		int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
		for (int i = 0; bits == 16 && i < n; i++) {
			int v = signed != 0 ? (short)Snowbnd.le16(b, o + 2 * i) : Snowbnd.le16(b, o + 2 * i);
			lo = Math.min(lo, v);
			hi = Math.max(hi, v);
		}
		boolean inv = photo.equals("MONOCHROME1");
		for (int i = 0; i < n; i++) {
			int v;
			if (bits == 8)
				v = b[o + i] & 0xff;
			else {
				v = signed != 0 ? (short)Snowbnd.le16(b, o + 2 * i) : Snowbnd.le16(b, o + 2 * i);
				v = hi > lo ? (int)((v - lo) * 255L / (hi - lo)) : 0;
			}
			d[i] = (byte)(inv ? 255 - v : v);
		}
		return img;
	}
}
