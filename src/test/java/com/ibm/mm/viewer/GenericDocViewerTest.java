/*
 * Opens generated TIFF and PDF files in a CMBGenericDocViewer inside a real 600 x 500 window and
 * checks what a user would see: the zoom combo box, the previous and next page buttons, the fit
 * calls and the colour painted at the middle of the page. inViewer runs each test body on the
 * Swing event thread and rethrows its failure afterwards. find, button and pagePanel locate the
 * viewer's parts by walking its component tree. Page files come from SnowboundEnginePagesTest.tiff
 * or are built with PDFBox, and go into a JUnit temporary folder.
 */
package com.ibm.mm.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The viewer in a window, driven through its zoom box, page buttons and fit calls. */
class GenericDocViewerTest
{
   @TempDir
   Path dir;

   /** A TIFF of pages of the given size, each filled with one of the colours. */
   File tiff(String name, int width, int height, Color... pages) throws Exception
   {
      // Files.write returns the path it wrote, so the TIFF bytes turn straight into a File.
      return Files.write(dir.resolve(name), SnowboundEnginePagesTest.tiff(width, height, pages)).toFile();
   }

   /** Runs the body on the event thread in a 600 x 500 window holding a new viewer. */
   static void inViewer(Properties properties, ViewerBody body) throws Throwable
   {
      // A one-element array, since the lambda can only capture effectively final locals.
      Throwable[] failure = new Throwable[1];
      // invokeAndWait blocks until the body has run on the event thread, where Swing components
      // must be used; a JFrame needs a display, so these tests cannot run headless.
      SwingUtilities.invokeAndWait(() -> {
         JFrame frame = new JFrame();
         try
         {
            CMBGenericDocViewer viewer = new CMBGenericDocViewer(properties);
            frame.add(viewer);
            frame.setSize(600, 500);
            frame.setVisible(true);
            body.run(viewer, frame);
         }
         catch (Throwable t)
         {
            // Catching here keeps the original assertion error rather than the
            // InvocationTargetException invokeAndWait would wrap it in, and lets the frame be
            // disposed either way.
            failure[0] = t;
         }
         frame.dispose();
      });
      if (failure[0] != null) throw failure[0];
   }

   interface ViewerBody
   {
      void run(CMBGenericDocViewer viewer, JFrame frame) throws Throwable;
   }

   static <T extends Component> T find(Container c, Class<T> type)
   {
      // Depth-first in component order; a matching component is returned before its children are
      // searched, so the first match wins.
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child)) return type.cast(child);
         T found = child instanceof Container ? find((Container)child, type) : null;
         if (found != null) return found;
      }
      return null;
   }

   static JComponent pagePanel(CMBGenericDocViewer viewer)
   {
      // The scroll pane's view is a container whose first child is the page panel; this helper
      // relies on that layout.
      return (JComponent)((Container)find(viewer, JScrollPane.class).getViewport().getView()).getComponent(0);
   }

   /** The colour at the middle of the page as the viewer paints it. */
   static Color painted(CMBGenericDocViewer viewer)
   {
      // Validating the window lays out any size change from a zoom or page step before the panel
      // is measured.
      viewer.getTopLevelAncestor().validate();
      Dimension size = pagePanel(viewer).getSize();
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      // Painting outside a Swing repaint needs an explicit clip, here the whole panel.
      g.setClip(0, 0, size.width, size.height);
      pagePanel(viewer).paint(g);
      g.dispose();
      return new Color(image.getRGB(size.width / 2, size.height / 2));
   }

   static void assertColour(Color expected, Color actual)
   {
      // The summed channel differences must stay below 60, which allows for scaling and colour
      // conversion.
      assertTrue(Math.abs(expected.getRed() - actual.getRed()) + Math.abs(expected.getGreen() - actual.getGreen())
         + Math.abs(expected.getBlue() - actual.getBlue()) < 60, expected + " / " + actual);
   }

   static void type(JComboBox box, String text)
   {
      // Setting the editor item and posting an action event on its text field acts like typing the
      // text and pressing Enter.
      box.getEditor().setItem(text);
      ((JTextField)box.getEditor().getEditorComponent()).postActionEvent();
   }

   static JButton button(Container c, String key)
   {
      for (Component child : c.getComponents())
      {
         // Buttons are matched by their label from PViewerUtilities.getMessage, so key must name
         // that message.
         if (child instanceof JButton && ((JButton)child).getText().equals(PViewerUtilities.getMessage(key))) return (JButton)child;
         JButton found = child instanceof Container ? button((Container)child, key) : null;
         if (found != null) return found;
      }
      return null;
   }

   @Test
   void zoomBoxSetsShowsAndKeepsTheScale() throws Throwable
   {
      File file = tiff("a.tif", 300, 200, Color.red, Color.blue);
      inViewer(new Properties(), (viewer, frame) -> {
         int[] closed = new int[1];
         viewer.addDocClosedListener(e -> closed[0]++);
         // Before any document is open the box is empty and disabled.
         assertEquals("", find(viewer, JComboBox.class).getEditor().getItem());
         assertFalse(find(viewer, JComboBox.class).isEnabled());

         // each document gets a new zoom box, whose list is made for its first page
         viewer.openDocument(new File[] { file }, "image/tiff", null);
         JComboBox box = find(viewer, JComboBox.class);
         assertEquals("100%", box.getEditor().getItem());
         assertTrue(box.isEnabled());
         // The size at 100%, the base for the 150% check.
         Dimension actual = pagePanel(viewer).getPreferredSize();

         type(box, "150%");
         assertEquals(1.5, viewer.getScale());
         assertEquals("150%", box.getEditor().getItem());
         // At 150% the page is 3/2 as wide, within one pixel for rounding.
         assertEquals(actual.width * 3 / 2, pagePanel(viewer).getPreferredSize().width, 1);

         // Text that is not a number is rejected: the box goes back to the last good value and the
         // scale stays.
         type(box, "abc");
         assertEquals("150%", box.getEditor().getItem());
         assertEquals(1.5, viewer.getScale());

         // A number with no percent sign is taken as a percentage, and the box shows it with one.
         type(box, "29");
         assertEquals(0.29, viewer.getScale());
         assertEquals("29%", box.getEditor().getItem());

         // A scale above the page's limit is clamped to getMaxScale of page 1.
         type(box, "100000");
         PPageModel model = (PPageModel)viewer.getSelectedModel();
         assertEquals(model.getPage(1).getMaxScale(), viewer.getScale());

         // Closing fires the doc-closed listener once and empties and disables the same box.
         viewer.closeDocument();
         assertEquals(1, closed[0]);
         assertEquals("", box.getEditor().getItem());
         assertFalse(box.isEnabled());
      });
   }

   @Test
   void everyPageOfATwoFileDocumentIsReachedAndDrawn() throws Throwable
   {
      File first = tiff("a.tif", 300, 200, Color.red, Color.blue);
      File second = tiff("b.tif", 300, 200, Color.green);
      inViewer(new Properties(), (viewer, frame) -> {
         // events[0] counts doc-selected events, events[1] doc-state-changed events.
         int[] events = new int[2];
         viewer.addDocSelectedListener(e -> events[0]++);
         viewer.addDocStateChangedListener(e -> events[1]++);
         viewer.openDocument(new File[] { first, second }, "image/tiff", null);
         assertEquals(1, events[0]);
         assertColour(Color.red, painted(viewer));

         // The first file gives pages 1 and 2, red and blue; the second gives page 3, green.
         JButton next = button(viewer, "DocumentViewer.nextPage");
         JButton previous = button(viewer, "DocumentViewer.previousPage");
         assertFalse(previous.isEnabled());
         int changes = events[1];
         next.doClick();
         assertColour(Color.blue, painted(viewer));
         // One page step fires one state-changed event.
         assertEquals(changes + 1, events[1]);
         // This step crosses from the first file into the second.
         next.doClick();
         assertColour(Color.green, painted(viewer));
         assertFalse(next.isEnabled());
         previous.doClick();
         assertColour(Color.blue, painted(viewer));
      });
   }

   @Test
   void fitsSetTheScaleThatFits() throws Throwable
   {
      // A page three times taller than wide, so height limits the fit-in-window scale.
      File file = tiff("tall.tif", 200, 600, Color.red);
      inViewer(new Properties(), (viewer, frame) -> {
         viewer.openDocument(new File[] { file }, "image/tiff", null);
         JScrollPane scrollPane = find(viewer, JScrollPane.class);
         JComponent page = pagePanel(viewer);

         viewer.fitWidth();
         // Validation lays out the new scale before scroll bars and sizes are read; sizes match
         // within one pixel for rounding.
         frame.validate();
         assertFalse(scrollPane.getHorizontalScrollBar().isShowing());
         assertEquals(scrollPane.getViewport().getWidth(), page.getWidth(), 1);

         viewer.fitHeight();
         frame.validate();
         assertFalse(scrollPane.getVerticalScrollBar().isShowing());
         assertEquals(scrollPane.getViewport().getHeight(), page.getHeight(), 1);

         viewer.fitActualSize();
         assertEquals(1.0, viewer.getScale());

         // For this tall page fitting in the window matches its height to the viewport and shows
         // no scroll bar.
         viewer.fitInWindow();
         frame.validate();
         assertFalse(scrollPane.getVerticalScrollBar().isShowing() || scrollPane.getHorizontalScrollBar().isShowing());
         assertEquals(scrollPane.getViewport().getHeight(), page.getHeight(), 1);
      });
   }

   @Test
   void pageImageIsShownAndTheZoomListStopsAtTheMaximumScale() throws Throwable
   {
      File file = dir.resolve("a.pdf").toFile();
      try (PDDocument document = new PDDocument())
      {
         PDPage page = new PDPage(new PDRectangle(800, 800));
         document.addPage(page);
         try (PDPageContentStream content = new PDPageContentStream(document, page))
         {
            content.setNonStrokingColor(Color.red);
            content.addRect(0, 0, 800, 800);
            content.fill();
         }
         document.save(file);
      }
      Properties properties = new Properties();
      properties.setProperty("useDrawPage", "false");
      inViewer(properties, (viewer, frame) -> {
         viewer.openDocument(new File[] { file }, "application/pdf", null);
         assertColour(Color.red, painted(viewer));

         // 800 points at 96 dpi is 1066 pixels square, which gives a maximum scale of about 3.8
         PPageModel model = (PPageModel)viewer.getSelectedModel();
         assertEquals(3.8, model.getPage(1).getMaxScale(), 0.1);
         JComboBox box = find(viewer, JComboBox.class);
         String list = "";
         // Collects every entry of the box, each followed by a comma.
         for (int i = 0; i < box.getItemCount(); i++) list += box.getItemAt(i) + ",";
         assertEquals("10%,25%,50%,75%,100%,125%,150%,200%,Fit Height,Fit Width,Fit In Window,Actual Size,", list);
      });
   }
}
