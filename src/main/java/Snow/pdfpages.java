/*
 * Renders one page of PDF bytes through PDFBox and hands the bitmap to a Snowbnd through take, or
 * in info mode reports only its size and depth. It also streams a page's words, with their
 * positions, into a StringBuilder through Snowbnd.tword, and appends a bitmap as a new page of a
 * PDF file. Each method loads its own document and closes it through try-with-resources. Page
 * numbers are 0-based, and a page past the last gives -11.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/*
 * PDF pages through PDFBox: rendered at the PDF input dpi and depth, their words with positions,
 * and bitmaps written as pages of a PDF.
 */
class pdfpages
{
	static int read(Snowbnd s, byte[] b, int page, boolean info) throws IOException
	{
		try (PDDocument d = Loader.loadPDF(b)) {
			if (page >= d.getNumberOfPages())
				return -11;
			PDPage p = d.getPage(page);
			// The scale is pdfdpi/72 raised by one ulp, so that a product that should be whole is
			// not floored one pixel short.
			float sc = Math.nextUp(s.pdfdpi / 72f);
			if (info) {
				PDRectangle cb = p.getCropBox();
				// At 144 dpi a 612 x 792 point crop box gives 1224 x 1584 pixels, and never less
				// than 1 pixel either way.
				int w = (int)Math.max(Math.floor(cb.getWidth() * sc), 1), h = (int)Math.max(Math.floor(cb.getHeight() * sc), 1);
				// With a rotation of 90 or 270 degrees, width and height swap.
				boolean turn = p.getRotation() % 180 != 0;
				s.info(turn ? h : w, turn ? w : h, s.pdfdpi, s.pdfdpi, s.pdfbpp);
				return 0;
			}
			// A pdfbpp of 1 renders binary, 8 renders gray, and any other value renders RGB.
			ImageType t = s.pdfbpp == 1 ? ImageType.BINARY : s.pdfbpp == 8 ? ImageType.GRAY : ImageType.RGB;
			s.take(new PDFRenderer(d).renderImage(page, sc, t), s.pdfdpi, s.pdfdpi);
			return 0;
		}
	}

	// the words of a page; positions in points from the top left of its crop box
	static int text(byte[] b, int page, int dpi, StringBuilder sb) throws IOException
	{
		try (PDDocument d = Loader.loadPDF(b)) {
			if (page >= d.getNumberOfPages())
				return -11;
			sb.append("/Xdpi ").append(dpi).append('\n');
			PDFTextStripper ts = new PDFTextStripper()
			{
				protected void writeString(String text, List<TextPosition> tp)
				{
					// i skips blank glyphs and j stops at the next blank one, so each pass gives
					// one word; j == i means only blanks were left.
					for (int i = 0, j; i < tp.size(); i = j) {
						while (i < tp.size() && tp.get(i).getUnicode().isBlank())
							i++;
						for (j = i; j < tp.size() && !tp.get(j).getUnicode().isBlank(); j++)
							;
						if (j == i)
							break;
						StringBuilder w = new StringBuilder();
						double[] cw = new double[j - i];
						for (int k = i; k < j; k++) {
							w.append(tp.get(k).getUnicode());
							cw[k - i] = tp.get(k).getWidthDirAdj();
						}
						TextPosition f = tp.get(i);
						// A word takes its position and font size from its first glyph, along with
						// each glyph's width.
						Snowbnd.tword(sb, f.getXDirAdj(), f.getYDirAdj(), f.getFontSizeInPt(), cw, w.toString());
					}
				}
			};
			ts.setSortByPosition(true);
			// PDFTextStripper counts pages from 1, hence page + 1.
			ts.setStartPage(page + 1);
			ts.setEndPage(page + 1);
			ts.getText(d);
			return 0;
		}
	}

	// adds the bitmap as a page, of the PDF output size when one is set, to the file
	static int save(Snowbnd s, String path) throws IOException
	{
		File f = new File(path);
		// A file that exists and is not empty is loaded and gets the page appended; otherwise a
		// new document is started, and the whole file is rewritten by save.
		try (PDDocument d = f.length() > 0 ? Loader.loadPDF(Files.readAllBytes(f.toPath())) : new PDDocument()) {
			BufferedImage bm = s.bm;
			// The size is in points: pdfw or pdfh when positive, else pixels * 72 / dpi, with 96
			// used when the dpi is 1 or less. For example, 1700 pixels at 200 dpi give 612 points.
			float w = s.pdfw > 0 ? s.pdfw : bm.getWidth() * 72f / (s.xdpi > 1 ? s.xdpi : 96);
			float h = s.pdfh > 0 ? s.pdfh : bm.getHeight() * 72f / (s.ydpi > 1 ? s.ydpi : 96);
			PDPage p = new PDPage(new PDRectangle(w, h));
			d.addPage(p);
			PDImageXObject x = LosslessFactory.createFromImage(d, bm);
			try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
				cs.drawImage(x, 0, 0, w, h);
			}
			d.save(f);
		}
		return 0;
	}
}
