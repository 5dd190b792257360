package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Plain text laid out as pages: a page of pw x ph thousandths of an inch at xdpi x ydpi dots,
 * margins in thousandths of an inch, tabs expanded to every tab-th column, lines longer than cpl
 * characters wrapped (or cut), lpp lines on a page and a form feed starting a new one. The
 * defaults are the settings the engine gives every bitmap.
 */
class asciitext
{
	int xdpi = 192, ydpi = 192, lm = 750, tm = 750, rm = 1000, bm = 1000, tab = 8, pw = 8500, ph = 11000;
	int ch = 28, cpl = 80, lpp = 59, bits = 1;
	boolean wrap = true, bold;
	String font = "Monospaced";
	double pitch;

	asciitext()
	{
	}

	asciitext(int xdpi, int ydpi, int lm, int tm, int rm, int bm, int tab, int pw, int ph, int ch, int cpl, int lpp,
		boolean wrap, boolean bold, String font, int bits, double pitch)
	{
		this.xdpi = xdpi;
		this.ydpi = ydpi;
		this.lm = lm;
		this.tm = tm;
		this.rm = rm;
		this.bm = bm;
		this.tab = Math.max(tab, 1);
		this.pw = pw;
		this.ph = ph;
		this.ch = ch;
		this.cpl = Math.max(cpl, 1);
		this.lpp = Math.max(lpp, 1);
		this.wrap = wrap;
		this.bold = bold;
		this.font = font;
		this.bits = bits;
		this.pitch = pitch;
	}

	// the pages of a text, each its lines
	List<String[]> pages(byte[] b, boolean utf8)
	{
		String s = new String(b, utf8 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252"));
		if (s.startsWith("\ufeff"))
			s = s.substring(1);
		String[] ff = s.split("\f", -1);
		int n = ff.length;
		if (n > 1 && ff[n - 1].replaceAll("[\r\n]", "").isEmpty())
			n--;
		List<String[]> pp = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			String[] src = ff[k].split("\r\n|\r|\n", -1);
			int m = src.length;
			if (m > 0 && src[m - 1].isEmpty())
				m--;
			List<String> ll = new ArrayList<>();
			for (int i = 0; i < m; i++) {
				String t = expand(src[i]);
				do {
					ll.add(t.substring(0, Math.min(cpl, t.length())));
					t = wrap ? t.substring(Math.min(cpl, t.length())) : "";
				} while (t.length() > 0);
			}
			for (int i = 0; i < ll.size() || i == 0; i += lpp)
				pp.add(ll.subList(i, Math.min(i + lpp, ll.size())).toArray(new String[0]));
		}
		return pp;
	}

	String expand(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\t')
				sb.append(c);
			else
				do {
					sb.append(' ');
				} while (sb.length() % tab != 0);
		}
		return sb.toString();
	}

	// draws one page; lines longer than cpl (line data) get a smaller font
	BufferedImage draw(String[] ll)
	{
		int w = pw * xdpi / 1000, h = ph * ydpi / 1000;
		BufferedImage img = new BufferedImage(w, h, bits == 1 ? BufferedImage.TYPE_BYTE_BINARY
			: bits == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		int x0 = lm * xdpi / 1000, y0 = tm * ydpi / 1000;
		int tw = w - x0 - rm * xdpi / 1000, th = h - y0 - bm * ydpi / 1000;
		int cols = cpl;
		for (int i = 0; i < ll.length; i++)
			if (ll[i] != null)
				cols = Math.max(cols, ll[i].length());
		Font f = new Font(font, bold ? Font.BOLD : Font.PLAIN, ch).deriveFont(AffineTransform.getScaleInstance(xdpi / (double)ydpi, 1));
		int adv = g.getFontMetrics(f).charWidth('M');
		if (adv * cols > tw)
			f = f.deriveFont((float)ch * tw / (adv * cols));
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		double lh = pitch > 0 ? pitch * ydpi / 72 : th / (double)lpp;
		for (int i = 0; i < ll.length; i++)
			if (ll[i] != null)
				g.drawString(ll[i], x0, (int)Math.round(y0 + i * lh + fm.getAscent()));
		g.dispose();
		return img;
	}
}
