/*
 * Builds TIFFs and PDFs in memory, loads them into CMBSnowboundEngine and checks copying, moving
 * and deleting pages, writing a page or a whole document, text search across parts, drawing, and
 * redaction on a turned page. Pages made by tiff(int) differ only in width, so pages() names each
 * page by its number in the source file and page operations can be checked as digit strings. draw,
 * image and written give the same page three ways, painted onto a Graphics2D, as an image and as a
 * written TIFF, and several tests compare them. newEngine, tiff, draw and image are also used by
 * the other engine and viewer tests.
 */
package com.ibm.mm.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;

/** Page operations, drawing, writing and find, through the engine. */
public class SnowboundEnginePagesTest
{
   /**
    * Callbacks that report no parts: zero page counts and sizes, and no streams or encodings.
    */
   static final CMBDocumentEngineCallbacks NO_PARTS = new CMBDocumentEngineCallbacks()
   {
      public int getPartPageCount(Object document, int partNumber) { return 0; }
      public InputStream getPart(Object document, int partNumber, StringBuffer mimeType) { return null; }
      public int getPartSize(Object document, int partNumber) { return 0; }
      public String getPartEncoding(Object document, int partNumber) { return null; }
   };

   public static CMBSnowboundEngine newEngine()
   {
      CMBSnowboundEngine engine = new CMBSnowboundEngine();
      // Empty properties leave the engine's defaults in place.
      engine.initialize(NO_PARTS, new Properties());
      return engine;
   }

   /** A TIFF of the pages given. */
   static byte[] tiff(BufferedImage... pages) throws Exception
   {
      ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (ImageOutputStream ios = ImageIO.createImageOutputStream(out))
      {
         writer.setOutput(ios);
         // Always written as a sequence, so a single image gives a one-page TIFF too.
         writer.prepareWriteSequence(null);
         for (BufferedImage page : pages)
         {
            // No metadata, so the writer's defaults apply and no dpi is written.
            writer.writeToSequence(new IIOImage(page, null, null), null);
         }
         writer.endWriteSequence();
      }
      return out.toByteArray();
   }

   /** A TIFF whose page n (1-based) is 10 * n pixels wide, so pages can be told apart by width. */
   /** A TIFF of pages of the given size, each filled with one of the colours. */
   static byte[] tiff(int width, int height, Color... colours) throws Exception
   {
      BufferedImage[] images = new BufferedImage[colours.length];
      for (int i = 0; i < colours.length; i++)
      {
         images[i] = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
         Graphics2D g = images[i].createGraphics();
         g.setColor(colours[i]);
         g.fillRect(0, 0, width, height);
         g.dispose();
      }
      return tiff(images);
   }

   /**
    * Page n is 10 * n pixels wide and 20 high: tiff(5) gives widths 10, 20, 30, 40 and 50.
    */
   static byte[] tiff(int pages) throws Exception
   {
      BufferedImage[] images = new BufferedImage[pages];
      for (int n = 1; n <= pages; n++)
      {
         images[n - 1] = new BufferedImage(10 * n, 20, BufferedImage.TYPE_INT_RGB);
      }
      return tiff(images);
   }

   static Object load(CMBSnowboundEngine engine, byte[] data) throws Exception
   {
      // One part, TIFF as both MIME types, no annotations.
      return engine.loadDocument(new ByteArrayInputStream(data), data.length, 1, "image/tiff", "image/tiff", null, null);
   }

   /** The pages of a document, each named by its page number in the file it came from. */
   static String pages(CMBSnowboundEngine engine, Object document) throws Exception
   {
      StringBuilder b = new StringBuilder();
      // Pages count from 1; an empty document gives "".
      for (int p = 1; p <= engine.getNumberOfPages(document); p++)
      {
         // getPageWidth is in inches, at 96 pixels per inch here: a 30-pixel page is 0.3125 inch,
         // and 0.3125 * 96 / 10 rounds to 3.
         b.append((int)Math.round(engine.getPageWidth(engine.loadPage(document, p)) * 96 / 10));
      }
      return b.toString();
   }

   @Test
   void rangesAreCopiedMovedAndDeletedInOrder() throws Exception
   {
      CMBSnowboundEngine engine = newEngine();
      Object source = load(engine, tiff(5));
      Object target = engine.createDocument();
      // Copying to another document leaves the source unchanged.
      engine.copyPages(source, 1, 3, target, 1, false);
      assertEquals("123", pages(engine, target));
      assertEquals("12345", pages(engine, source));

      // Copies of pages 2..3 go in before page 2 of the same document: 1, then 2 3, then the
      // original 2 3 4 5.
      engine.copyPages(source, 2, 3, source, 2, false);
      assertEquals("1232345", pages(engine, source));

      source = load(engine, tiff(5));
      target = load(engine, tiff(2));
      // Moving takes pages 2..3 out of the source and puts them before page 2 of the target, whose
      // pages were 1 2.
      engine.movePages(source, 2, 3, target, 2, false);
      assertEquals("145", pages(engine, source));
      assertEquals("1232", pages(engine, target));

      source = load(engine, tiff(5));
      engine.movePages(source, 4, 5, source, 1, false);
      assertEquals("45123", pages(engine, source));
      // The destination counts in the document before the move: pages 1..2 (4 and 5) go before
      // what was page 5 (3), giving 1 2 4 5 3.
      engine.movePages(source, 1, 2, source, 5, false);
      assertEquals("12453", pages(engine, source));

      // A destination inside the moved range 2..4 leaves the order as it was.
      engine.movePages(source, 2, 4, source, 3, false);
      assertEquals("12453", pages(engine, source));

      source = load(engine, tiff(5));
      engine.deletePages(source, 2, 3);
      assertEquals("145", pages(engine, source));
      engine.deletePages(source, 1, 3);
      // Deleting the remaining pages leaves none, and loadPage then gives null.
      assertEquals("", pages(engine, source));
      assertNull(engine.loadPage(source, 1));
   }

   @Test
   void aPageIsWrittenAsPng() throws Exception
   {
      CMBSnowboundEngine engine = newEngine();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Scale 0.5 halves the 60 x 30 page to 30 x 15; the red block 0..9 becomes 0..4, so (2, 2)
      // is red and (20, 10) white.
      engine.writePage(engine.loadPage(load(engine, markedPage()), 1), 0, 0.5, false, false, false, out, "image/png");
      BufferedImage png = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
      assertArrayEquals(new int[] { 30, 15, 0xff0000, 0xffffff }, new int[] { png.getWidth(), png.getHeight(), png.getRGB(2, 2) & 0xffffff, png.getRGB(20, 10) & 0xffffff });
   }

   /** A PDF of letter pages, each with one word. */
   static byte[] pdf(String... words) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (PDDocument document = new PDDocument())
      {
         for (String word : words)
         {
            // PDPage with no size gives US Letter, 612 x 792 points.
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page))
            {
               text.beginText();
               text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
               // Each word starts 100 points from the left and 600 up from the bottom.
               text.newLineAtOffset(100, 600);
               text.showText(word);
               text.endText();
            }
         }
         document.save(out);
      }
      return out.toByteArray();
   }

   @Test
   void findSearchesEachPageThroughItsOwnPart() throws Exception
   {
      byte[] second = pdf("delta", "omega");
      CMBSnowboundEngine engine = new CMBSnowboundEngine();
      engine.initialize(new CMBDocumentEngineCallbacks()
      {
         public int getPartPageCount(Object document, int partNumber) { return 0; }
         // Every part request gets a fresh stream over the two pages of second, marked as PDF.
         public InputStream getPart(Object document, int partNumber, StringBuffer mimeType) { mimeType.append("application/pdf"); return new ByteArrayInputStream(second); }
         public int getPartSize(Object document, int partNumber) { return second.length; }
         public String getPartEncoding(Object document, int partNumber) { return null; }
      }, new Properties());
      byte[] first = pdf("alpha", "beta", "gamma");
      // The first file gives pages 1..3 and the part from the callbacks follows it, so delta and
      // omega are pages 4 and 5.
      Object document = engine.loadDocument(new ByteArrayInputStream(first), first.length, 2, "application/pdf", "application/pdf", null, null);
      int[] location = new int[6];
      assertTrue(engine.find(document, "delta", location, false, false));
      // location[0] is the page number, counted across all parts of the document.
      assertArrayEquals(new int[] { 4, 1, 132, 233, 69, 32 }, location);
      assertTrue(engine.find(document, "beta", location, false, true));
      // beta is found on page 2 at the same place as delta with a smaller width, as it is a
      // shorter word.
      assertArrayEquals(new int[] { 2, 1, 132, 233, 62, 32 }, location);
      // a search that ends in a space finds the word before it, here the last word of its page
      int[] word = new int[6];
      assertTrue(engine.find(document, "omega", word, false, false));
      location = new int[6];
      assertTrue(engine.find(document, "omega ", location, false, false));
      assertArrayEquals(word, location);
   }

   @Test
   void eachDrawDecodesItsOwnPageWithItsOwnSettings() throws Exception
   {
      CMBSnowboundEngine engine = newEngine();
      // The field is static and so shared by every engine; clearing it makes the first draw start
      // without a kept Snowbnd.
      CMBSnowboundEngine.drawPageSnowbnd = null;
      // A 3000 x 2000 page is drawn first, so the next draw follows a much larger page.
      draw(engine, engine.loadPage(load(engine, tiff(new BufferedImage(3000, 2000, BufferedImage.TYPE_3BYTE_BGR))), 1), 10, 10);
      BufferedImage small = draw(engine, engine.loadPage(load(engine, markedPage()), 1), 60, 30);
      // (15, 5) is white only if the marked page is decoded at its own size; its red block covers
      // just 0..9.
      assertEquals(0xffffff, small.getRGB(15, 5) & 0xffffff);

      byte[] latin = "Gr\u00fc\u00dfe".getBytes(StandardCharsets.ISO_8859_1);
      // The extra last argument gives the text's encoding, so the bytes of ü and ß are read as
      // ISO-8859-1.
      Object text = engine.loadPage(engine.loadDocument(new ByteArrayInputStream(latin), latin.length, 1, "text/plain", "text/plain", null, null, "ISO-8859-1"), 1);
      BufferedImage drawn = draw(engine, text, 300, 100), imaged = image(engine, text);
      // Drawn and imaged text must match pixel for pixel over the whole 300 x 100 area.
      assertArrayEquals(imaged.getRGB(0, 0, 300, 100, null, 0, 300), drawn.getRGB(0, 0, 300, 100, null, 0, 300));
   }

   @Test
   void aQuarterTurnedPdfPageIsWrittenLandscape() throws Exception
   {
      CMBSnowboundEngine engine = newEngine();
      byte[] letter = pdf("x");
      Object document = engine.loadDocument(new ByteArrayInputStream(letter), letter.length, 1, "application/pdf", "application/pdf", null, null);
      Object page = engine.loadPage(document, 1);
      // 1 is one quarter turn, so the 8.5 x 11 inch letter page becomes 11 inches wide.
      engine.rotatePage(page, 1);
      assertEquals(11.0, engine.getPageWidth(page));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      engine.writeDocument(document, "application/pdf", out);
      try (PDDocument written = Loader.loadPDF(out.toByteArray()))
      {
         // 11 x 72 = 792 and 8.5 x 72 = 612, so the written page is landscape.
         assertEquals(792f, written.getPage(0).getMediaBox().getWidth());
         assertEquals(612f, written.getPage(0).getMediaBox().getHeight());
      }
   }

   /** A 60 x 30 white page with a red block in its top left corner. */
   static byte[] markedPage() throws Exception
   {
      BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 60, 30);
      g.setColor(Color.red);
      g.fillRect(0, 0, 10, 10);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "tiff", out);
      return out.toByteArray();
   }

   static BufferedImage draw(CMBSnowboundEngine engine, Object page, int width, int height)
   {
      return draw(engine, page, width, height, true);
   }

   static BufferedImage draw(CMBSnowboundEngine engine, Object page, int width, int height, boolean showAnnotations)
   {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      // drawPage gets a clip covering the whole image.
      g.setClip(0, 0, width, height);
      // Only showAnnotations differs between callers; the other arguments stay fixed.
      engine.drawPage(page, 0, 1.0, false, false, showAnnotations, 100, 100, g);
      g.dispose();
      return image;
   }

   static BufferedImage written(CMBSnowboundEngine engine, Object document) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      engine.writeDocument(document, "image/tiff", out);
      // ImageIO.read returns only the first page of the written TIFF.
      return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
   }

   static BufferedImage image(CMBSnowboundEngine engine, Object page)
   {
      // The same arguments as draw with annotations on, so the two results can be compared.
      Object image = engine.getPageImage(page, 0, 1.0, false, false, true, 100, 100);
      return (BufferedImage)image;
   }

   /** Checks that turned is plain turned by a quarter turn clockwise. */
   static void assertQuarterTurn(BufferedImage plain, BufferedImage turned)
   {
      assertEquals(plain.getHeight(), turned.getWidth());
      assertEquals(plain.getWidth(), turned.getHeight());
      for (int y = 0; y < plain.getHeight(); y++)
      {
         for (int x = 0; x < plain.getWidth(); x++)
         {
            // A clockwise quarter turn moves (x, y) to (h - 1 - y, x), where h is the plain
            // image's height.
            int a = plain.getRGB(x, y) & 0xffffff, b = turned.getRGB(plain.getHeight() - 1 - y, x) & 0xffffff;
            // Only whether red is above half and the blue byte above half is compared, so small
            // colour changes from scaling or saving do not fail the check.
            assertEquals(a > 0x800000, b > 0x800000, "red at " + x + "," + y);
            assertEquals((a & 0xff) > 0x80, (b & 0xff) > 0x80, "blue at " + x + "," + y);
         }
      }
   }

   @Test
   void redactionFollowsAQuarterTurnedPage() throws Exception
   {
      CMBSnowboundEngine engine = newEngine();
      Object document = load(engine, markedPage());
      Object page = engine.loadPage(document, 1);
      // The redaction covers 40..54 x 5..24, away from the red block at 0..9.
      engine.redactPage(page, new Rectangle(40, 5, 15, 20));
      BufferedImage drawn = draw(engine, page, 60, 30);
      BufferedImage imaged = image(engine, page);
      BufferedImage saved = written(engine, document);
      // The redacted area paints black while the red block stays.
      assertEquals(0, drawn.getRGB(45, 10) & 0xffffff);
      assertEquals(0xff0000, drawn.getRGB(5, 5) & 0xffffff);

      // After one quarter turn the page is drawn into 30 x 60, and each of the three forms must
      // show the redaction turned with the page.
      engine.rotatePage(page, 1);
      assertQuarterTurn(drawn, draw(engine, page, 30, 60));
      assertQuarterTurn(imaged, image(engine, page));
      assertQuarterTurn(saved, written(engine, document));
   }
}
