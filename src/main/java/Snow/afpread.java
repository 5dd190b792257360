/*
 * STAND-IN: this plain reader stands in for the AFP / MO:DCA and line-data renderer, which is not
 * rebuilt. It reads MO:DCA structured fields (0x5A, length, D3 xx xx identifier, flags, sequence
 * number, data): pages are Begin Page ... End Page, the page size and resolution come from the
 * Page Descriptor, Presentation Text (absolute and relative moves, baseline increments, begin
 * line, transparent text and plain code points in EBCDIC) is drawn at its positions in a fixed
 * pitch font of 10 characters an inch, and an Include Page Overlay draws the text of the overlay
 * file of that name in the overlay path at the given origin. Fonts, images, graphics and bar codes
 * are not drawn. Line data is read as EBCDIC records, one a line, with an ANSI carriage-control
 * character in column 1 ('1' starts a page, ' ', '0' and '-' space one, two or three lines, '+'
 * prints over the last line), and laid out like plain text; ASCII text is plain text.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class afpread
{
	static final int BPG = 0xd3a8af, EPG = 0xd3a9af, PGD = 0xd3a6af, PTX = 0xd3ee9b, IPO = 0xd3afd8;
	static final Charset EBCDIC = Charset.forName("Cp037");

	int xres = 240, yres = 240;	// units an inch
	int w = 2040, h = 2640;		// page size in units
	List<Object[]> words = new ArrayList<>();	// x, y, text of each run of text

	// a MO:DCA stream starts with a structured field
	static boolean is_afp(byte[] b)
	{
		return b.length >= 9 && (b[0] & 0xff) == 0x5a && (b[3] & 0xff) == 0xd3;
	}

	// line data: an EBCDIC carriage control first and mostly EBCDIC letters and digits
	static boolean is_line(byte[] b)
	{
		if (b.length == 0 || "\u00f1\u0040\u00f0\u0060\u004e".indexOf(b[0] & 0xff) < 0)
			return false;
		int hi = 0, n = Math.min(b.length, 4096);
		for (int i = 0; i < n; i++)
			if ((b[i] & 0xff) >= 0x80)
				hi++;
		return hi * 2 >= n;
	}

	static int u16(byte[] b, int o) { return (b[o] & 0xff) << 8 | (b[o + 1] & 0xff); }
	static int s16(byte[] b, int o) { return (short)u16(b, o); }
	static int s24(byte[] b, int o) { return (b[o] << 16) | u16(b, o + 1); }

	/*
	 * Walks the structured fields of b: returns the offsets of their data, ids and ends, three
	 * ints a field, or null when the stream is cut short.
	 */
	static int[] fields(byte[] b)
	{
		int[] f = new int[96];
		int n = 0;
		for (int p = 0; p < b.length;) {
			if ((b[p] & 0xff) != 0x5a) {
				p++;	// record separators between fields
				continue;
			}
			if (p + 9 > b.length)
				return null;
			int e = p + 1 + u16(b, p + 1), d = p + 9;
			if ((b[p + 6] & 0x80) != 0)
				d += b[d] & 0xff;	// segment extension
			if (e > b.length || d > e)
				return null;
			if (n + 3 > f.length)
				f = java.util.Arrays.copyOf(f, 2 * f.length);
			f[n++] = d;
			f[n++] = (b[p + 3] & 0xff) << 16 | u16(b, p + 4);
			f[n++] = e;
			p = e;
		}
		return java.util.Arrays.copyOf(f, n);
	}

	static int count(byte[] b)
	{
		int[] f = fields(b);
		if (f == null)
			return -12;
		int n = 0;
		for (int i = 0; i < f.length; i += 3)
			if (f[i + 1] == BPG)
				n++;
		return n;
	}

	// reads page pg (0-based): its descriptor and text, with the overlays it includes
	int page(byte[] b, int pg, String ovpath) throws IOException
	{
		int[] f = fields(b);
		if (f == null)
			return -12;
		int i = 0, n = -1;
		for (; i < f.length && n < pg; i += 3)
			if (f[i + 1] == BPG)
				n++;
		if (n < pg)
			return -11;
		for (; i < f.length && f[i + 1] != EPG; i += 3) {
			int d = f[i], e = f[i + 2];
			if (f[i + 1] == PGD && e - d >= 12) {
				xres = res(b[d], u16(b, d + 2));
				yres = res(b[d + 1], u16(b, d + 4));
				w = (u16(b, d + 6) << 8 | (b[d + 8] & 0xff));
				h = (u16(b, d + 9) << 8 | (b[d + 11] & 0xff));
			}
			else if (f[i + 1] == PTX)
				ptx(b, d, e, 0, 0);
			else if (f[i + 1] == IPO && e - d >= 14 && ovpath != null)
				overlay(ovpath, new String(b, d, 8, EBCDIC).trim(), s24(b, d + 8), s24(b, d + 11));
		}
		return xres <= 0 || yres <= 0 || w <= 0 || h <= 0 ? -3 : 0;
	}

	// units an inch from a unit base (0: ten inches, 1: ten centimetres) and units a base
	static int res(byte base, int units)
	{
		return base == 0 ? units / 10 : (int)Math.round(units * 2.54 / 10);
	}

	// the presentation text of the overlay file of that name, placed at x, y
	void overlay(String dir, String name, int x, int y) throws IOException
	{
		File[] ff = new File(dir).listFiles();
		for (int i = 0; ff != null && i < ff.length; i++) {
			String fn = ff[i].getName();
			if (fn.indexOf('.') > 0)
				fn = fn.substring(0, fn.indexOf('.'));
			if (!fn.equalsIgnoreCase(name) || !ff[i].isFile())
				continue;
			byte[] ov = Files.readAllBytes(ff[i].toPath());
			int[] f = fields(ov);
			for (int j = 0; f != null && j < f.length; j += 3)
				if (f[j + 1] == PTX)
					ptx(ov, f[j], f[j + 2], x, y);
			return;
		}
	}

	// the control sequences and code points of a presentation text field, moved by x0, y0
	void ptx(byte[] b, int p, int e, int x0, int y0)
	{
		int x = 0, y = 0, sbi = 0, sim = 0, ci = xres / 10;
		while (p < e) {
			if (p + 1 < e && (b[p] & 0xff) == 0x2b && (b[p + 1] & 0xff) == 0xd3) {
				p += 2;
				boolean chain = true;
				while (chain && p + 1 < e) {
					int l = b[p] & 0xff, t = b[p + 1] & 0xff, q = p + 2;
					if (l < 2 || p + l > e)
						return;
					int v = l >= 4 ? s16(b, q) : 0;
					switch (t & 0xfe) {
					case 0xc0: sim = v; break;
					case 0xc6: x = v; break;
					case 0xc8: x += v; break;
					case 0xd0: sbi = v; break;
					case 0xd2: y = v; break;
					case 0xd4: y += v; break;
					case 0xd8: y += sbi; x = sim; break;
					case 0xda:
						words.add(new Object[] { x0 + x, y0 + y, new String(b, q, l - 2, EBCDIC) });
						x += (l - 2) * ci;
						break;
					}
					chain = (t & 1) != 0;
					p += l;
				}
			}
			else {
				int q = p;
				while (p < e && !(p + 1 < e && (b[p] & 0xff) == 0x2b && (b[p + 1] & 0xff) == 0xd3))
					p++;
				words.add(new Object[] { x0 + x, y0 + y, new String(b, q, p - q, EBCDIC) });
				x += (p - q) * ci;
			}
		}
	}

	// a 1-bit page with the text drawn at its baselines
	BufferedImage draw()
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		g.setFont(font(g));
		for (int i = 0; i < words.size(); i++) {
			Object[] o = words.get(i);
			String s = (String)o[2];
			for (int k = 0; k < s.length(); k++)
				g.drawString(s.substring(k, k + 1), (Integer)o[0] + k * (xres / 10), (Integer)o[1]);
		}
		g.dispose();
		return img;
	}

	// a fixed pitch font whose characters are a tenth of an inch wide
	Font font(Graphics2D g)
	{
		Font f = new Font("Monospaced", Font.PLAIN, 100);
		return f.deriveFont(100f * (xres / 10) / g.getFontMetrics(f).charWidth('M'));
	}

	// the words with their positions in points, in the layout IMGLOW_extract_text returns
	void text(StringBuilder sb)
	{
		double pt = 72.0 / xres, size = 72.0 / 10 / 0.6;
		sb.append("/Xdpi ").append(xres).append('\n');
		for (int i = 0; i < words.size(); i++) {
			Object[] o = words.get(i);
			String s = (String)o[2];
			for (int k = 0, j; k < s.length(); k = j) {
				while (k < s.length() && s.charAt(k) == ' ')
					k++;
				for (j = k; j < s.length() && s.charAt(j) != ' '; j++)
					;
				if (j == k)
					break;
				double[] cw = new double[j - k];
				java.util.Arrays.fill(cw, (xres / 10) * pt);
				Snowbnd.tword(sb, ((Integer)o[0] + k * (xres / 10)) * pt, (Integer)o[1] * 72.0 / yres, size, cw, s.substring(k, j));
			}
		}
	}

	/*
	 * Line data as pages of lines: a record ends at an EBCDIC new line (0x15 or 0x25) or a line
	 * feed, and its first byte is its ANSI carriage control.
	 */
	static List<String[]> lines(byte[] b, int lpp)
	{
		List<String[]> pp = new ArrayList<>();
		List<String> ll = new ArrayList<>();
		int ln = -1;
		for (int p = 0, q; p < b.length; p = q + 1) {
			for (q = p; q < b.length && b[q] != 0x15 && b[q] != 0x25 && b[q] != 0x0a; q++)
				;
			int e = q > p && b[q - 1] == 0x0d ? q - 1 : q;
			if (e <= p)
				continue;
			int cc = b[p] & 0xff;
			String s = new String(b, p + 1, e - p - 1, EBCDIC);
			int adv = cc == 0xf0 ? 2 : cc == 0x60 ? 3 : cc == 0x4e ? 0 : 1;
			if ((cc == 0xf1 && ln >= 0) || ln + adv >= lpp) {
				pp.add(ll.toArray(new String[0]));
				ll.clear();
				ln = -1;
				adv = 1;
			}
			ln += Math.max(adv, ln < 0 ? 1 : 0);
			while (ll.size() <= ln)
				ll.add(null);
			ll.set(ln, over(ll.get(ln), s));
		}
		pp.add(ll.toArray(new String[0]));
		return pp;
	}

	// s printed over t: the non-blank characters of s replace those of t
	static String over(String t, String s)
	{
		if (t == null)
			return s;
		StringBuilder sb = new StringBuilder(t);
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != ' ') {
				while (sb.length() <= i)
					sb.append(' ');
				sb.setCharAt(i, s.charAt(i));
			}
		return sb.toString();
	}
}
