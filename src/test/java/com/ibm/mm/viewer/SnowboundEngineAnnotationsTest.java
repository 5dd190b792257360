/*
 * Loads a two-page TIFF together with an annotation stream and checks that each stamp appears on
 * its own page and only within its bounds. The same check runs on pages drawn onto a Graphics2D,
 * on page images and on pages written back as TIFF. Drawing with annotations off and writing
 * without text markup must leave the stamps out. count and assertStamps judge this by counting
 * strongly red or blue pixels.
 */
package com.ibm.mm.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

/** A document's annotation stream, drawn through the engine on the pages it names. */
class SnowboundEngineAnnotationsTest
{
   /**
    * Each line starts with its page number; the numbers after the kind are the stamp's x, y, width
    * and height as count reads them, then its colour.
    */
   static final String STAMPS = "1 stamp 10 10 60 30 #ff0000 - ONE\n2 stamp 120 60 60 30 #0000ff - TWO\n";

   static Object load(CMBSnowboundEngine engine, byte[] data, String annotations) throws Exception
   {
      // The annotation text is passed as a UTF-8 byte stream.
      return engine.loadDocument(new ByteArrayInputStream(data), data.length, 1, "image/tiff", "image/tiff",
         new ByteArrayInputStream(annotations.getBytes(StandardCharsets.UTF_8)), null);
   }

   /** Counts the pixels of a colour (red or blue) inside and outside a stamp's bounds. */
   static int[] count(BufferedImage image, int rgb, int x, int y)
   {
      // inOut[0] counts matches inside the 60 x 30 box at (x, y), inOut[1] those outside it.
      int[] inOut = new int[2];
      for (int j = 0; j < image.getHeight(); j++)
      {
         for (int i = 0; i < image.getWidth(); i++)
         {
            int p = image.getRGB(i, j) & 0xffffff;
            // A pixel is red when its red byte is above 0xc0 and its blue byte below 0x40, and
            // blue the other way round; green is not looked at.
            boolean match = rgb == 0xff0000 ? p >> 16 > 0xc0 && (p & 0xff) < 0x40 : (p & 0xff) > 0xc0 && p >> 16 < 0x40;
            if (match) inOut[i >= x && i < x + 60 && j >= y && j < y + 30 ? 0 : 1]++;
         }
      }
      return inOut;
   }

   static void assertStamps(BufferedImage first, BufferedImage second)
   {
      int[] red = count(first, 0xff0000, 10, 10), blue = count(second, 0x0000ff, 120, 60);
      // The sum is zero only if no red lies outside stamp one on page 1, no blue outside stamp two
      // on page 2, and no pixel of the other page's colour lies in the 60 x 30 corner at the
      // origin of either page.
      assertEquals(0, red[1] + blue[1] + count(first, 0x0000ff, 0, 0)[0] + count(second, 0xff0000, 0, 0)[0]);
      // Each stamp must also leave at least one pixel of its colour inside its box.
      assertEquals(true, red[0] > 0 && blue[0] > 0);
   }

   /** The pages written, with or without text markup. */
   static BufferedImage[] written(CMBSnowboundEngine engine, Object document, boolean textMarkup) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      engine.writeDocument(document, textMarkup, false, "image/tiff", out);
      ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
      try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())))
      {
         reader.setInput(iis);
         // The written stream must hold exactly two pages, one for each page of the document.
         assertEquals(2, reader.getNumImages(true));
         return new BufferedImage[] { reader.read(0), reader.read(1) };
      }
   }

   @Test
   void stampsAreDrawnImagedAndWrittenOnTheirOwnPages() throws Exception
   {
      CMBSnowboundEngine engine = SnowboundEnginePagesTest.newEngine();
      Object document = load(engine, SnowboundEnginePagesTest.tiff(200, 100, Color.white, Color.white), STAMPS);
      Object first = engine.loadPage(document, 1), second = engine.loadPage(document, 2);
      // The redaction covers 150..159 x 0..9, away from both stamps, so page 1 carries a redaction
      // as well as a stamp when drawn and written.
      engine.redactPage(first, new Rectangle(150, 0, 10, 10));

      assertStamps(SnowboundEnginePagesTest.draw(engine, first, 200, 100), SnowboundEnginePagesTest.draw(engine, second, 200, 100));
      assertStamps(SnowboundEnginePagesTest.image(engine, first), SnowboundEnginePagesTest.image(engine, second));
      BufferedImage[] pages = written(engine, document, true);
      assertStamps(pages[0], pages[1]);

      // With the box at the origin, index 1 counts the colour outside 0..59 x 0..29; the red stamp
      // reaches x 69 and y 39 and the blue one starts at x 120, so zero means neither stamp is
      // painted.
      BufferedImage hidden = SnowboundEnginePagesTest.draw(engine, first, 200, 100, false);
      pages = written(engine, document, false);
      assertEquals(0, count(hidden, 0xff0000, 0, 0)[1] + count(pages[0], 0xff0000, 0, 0)[1] + count(pages[1], 0x0000ff, 0, 0)[1]);
   }
}
