/*
 * Tests for the stamp annotations: parsing a page-keyed annotation stream into per-page stamps,
 * how a stamp paints its colour, text or image, and the Swing dialogs that create and edit stamps.
 * The dialog tests drive real windows. They run each Swing call on the event thread through onEdt,
 * poll with waitUntil or waitForWindow while a queued click holds a modal dialog open, and locate
 * buttons by their localized text. Each dialog test is skipped on a headless display.
 */
package com.ibm.mm.viewer.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AnnotationTest
{
    /**
     * One stamp line per page, separated by a blank line; the drawing test shows the four numbers
     * after the type as x, y, width and height, so the page-1 stamp spans 10..210 by 20..80.
     */
    private static final String TWO_STAMPS = "1 stamp 10 20 200 60 #00ff00 - APPROVED\n\n"
            + "2 stamp 30 40 120 50 #0000ff - Second page\n";

    private static CMBAnnotationSet load(String stream) throws CMBAnnotationEngineException
    {
        // The stream is decoded as UTF-8 bytes, and a fresh services object with a null argument
        // is used for each load.
        return new CMBAnnotationServices(null).loadAnnotationSet(new ByteArrayInputStream(
                stream.getBytes(StandardCharsets.UTF_8)), "application/vnd.ibm.modcap", 1400, 1, 1);
    }

    @Test
    void eachPageGetsItsStampAndAMalformedStreamFails() throws Exception
    {
        CMBAnnotationSet set = load(TWO_STAMPS);
        CMBPageAnnotation[] first = set.getPageAnnotations(1);
        CMBPageAnnotation[] second = set.getPageAnnotations(2);
        assertEquals(1, first.length);
        assertEquals("APPROVED", ((CMBStampAnnotation) first[0]).text);
        assertEquals(1, second.length);
        assertEquals("Second page", ((CMBStampAnnotation) second[0]).text);
        assertEquals(Color.blue, ((CMBStampAnnotation) second[0]).color);
        // A page with no stamps yields an empty array rather than null.
        assertEquals(0, set.getPageAnnotations(3).length);

        // A non-numeric size field and an unknown annotation type must each reject the whole
        // stream.
        assertThrows(CMBAnnotationEngineException.class, () -> load("1 stamp 10 20 wide 60 #00ff00 - X"));
        assertThrows(CMBAnnotationEngineException.class, () -> load("1 arrow 10 20 30 60 #00ff00 - X"));
    }

    @Test
    void stampPaintsItsColourInsideItsBoundsOrItsImage() throws Exception
    {
        CMBStampAnnotation stamp = (CMBStampAnnotation) load(TWO_STAMPS).getPageAnnotations(1)[0];
        BufferedImage page = drawOnWhitePage(stamp);
        // The pixel just inside the top-left corner takes the stamp colour, while the pixels just
        // outside each corner stay white.
        assertEquals(0x00ff00, page.getRGB(11, 21) & 0xffffff);
        assertEquals(0xffffff, page.getRGB(9, 19) & 0xffffff);
        assertEquals(0xffffff, page.getRGB(212, 82) & 0xffffff);
        // The stamp text is drawn in the stamp colour, so counting green pixels in the inner area
        // (5 pixels in from each edge) shows that text was painted without depending on the font.
        int textPixels = 0;
        for (int x = 15; x < 205; x++)
        {
            for (int y = 25; y < 75; y++)
            {
                textPixels += (page.getRGB(x, y) & 0xffffff) == 0x00ff00 ? 1 : 0;
            }
        }
        assertTrue(textPixels > 50);

        File png = File.createTempFile("stamp", ".png");
        BufferedImage blue = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blue.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 4, 4);
        ImageIO.write(blue, "png", png);
        // Once an image file is set, the 4x4 blue image fills the bounds in place of the colour:
        // the centre point (110,50) turns blue, while the outside corner stays white.
        stamp.imageFile = png.getPath();
        page = drawOnWhitePage(stamp);
        png.delete();
        assertEquals(0x0000ff, page.getRGB(110, 50) & 0xffffff);
        assertEquals(0xffffff, page.getRGB(9, 19) & 0xffffff);
    }

    private static BufferedImage drawOnWhitePage(CMBPageAnnotation annotation)
    {
        // A 300x150 white canvas is large enough to hold the whole 200x60 stamp at offset 10,20
        // with white margins on every side.
        BufferedImage page = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 150);
        annotation.draw(g);
        g.dispose();
        return page;
    }

    // The stamp dialogs are modal: each click that opens one is queued with invokeLater, and the
    // test then finds the dialog among the windows.

    @Test
    void newStampTakesTextAndColourAndHelpReachesItsListener() throws Exception
    {
        CMBAnnotationServices services = new CMBAnnotationServices(null);
        ArrayList<CMBAnnotationHelpEvent> helps = new ArrayList<CMBAnnotationHelpEvent>();
        PStampsDialog stamps = showStamps(services, helps);
        // The click is queued rather than made inside onEdt, because the modal dialog it opens
        // would block invokeAndWait until the dialog closed.
        SwingUtilities.invokeLater(() -> button(stamps, "Stamps.new").doClick());
        PNewStampDialog dialog = waitForWindow(PNewStampDialog.class, null);
        onEdt(() -> {
            dialog.propertiesPanel.textField.setText("PAID");
            // Help is clicked here, while a listener is registered, so exactly one help event
            // should arrive with the new-stamp dialog as its source.
            button(dialog, "PropertiesDialog.help").doClick();
            return null;
        });
        SwingUtilities.invokeLater(() -> dialog.propertiesPanel.colorButton.doClick());
        // The chooser dialog is found by the JColorChooser it holds, which tells it apart from the
        // other open dialogs.
        JDialog chooser = waitForWindow(JDialog.class, JColorChooser.class);
        onEdt(() -> {
            find(chooser, JColorChooser.class, c -> true).setColor(Color.magenta);
            // The chooser's default button accepts the colour; the properties panel picks it up
            // only after the chooser closes, so the test polls for it.
            chooser.getRootPane().getDefaultButton().doClick();
            return null;
        });
        waitUntil(() -> Color.magenta.equals(dialog.propertiesPanel.color));
        onEdt(() -> {
            // OK closes the modal dialog, which lets the queued click from the stamps dialog
            // finish; only then is the stamp added, so the list size is polled.
            button(dialog, "PropertiesDialog.ok").doClick();
            return null;
        });
        waitUntil(() -> services.stamps.size() == 1);
        assertEquals("PAID", services.stamps.get(0).text);
        assertEquals(Color.magenta, services.stamps.get(0).color);
        assertEquals(1, helps.size());
        assertSame(dialog, helps.get(0).getSource());
        onEdt(() -> { stamps.dispose(); return null; });
    }

    @Test
    void editChangesAStampOnOkAndLeavesItOnCancel() throws Exception
    {
        CMBAnnotationServices services = new CMBAnnotationServices(null);
        StampObject stamp = new StampObject();
        stamp.text = "DRAFT";
        services.stamps.add(stamp);
        PStampsDialog stamps = showStamps(services, null);
        onEdt(() -> { stamps.stampList.setSelectedIndex(0); return null; });
        // Cancel goes first, so the second pass still sees DRAFT, which proves cancel left the
        // text unchanged before OK applies FINAL.
        for (String pressed : new String[] { "PropertiesDialog.cancel", "PropertiesDialog.ok" })
        {
            SwingUtilities.invokeLater(() -> button(stamps, "Stamps.edit").doClick());
            PEditStampDialog dialog = waitForWindow(PEditStampDialog.class, null);
            onEdt(() -> {
                assertEquals("DRAFT", dialog.propertiesPanel.textField.getText());
                dialog.propertiesPanel.textField.setText("FINAL");
                button(dialog, pressed).doClick();
                return null;
            });
            waitUntil(() -> !dialog.isShowing());
        }
        waitUntil(() -> "FINAL".equals(stamp.text));
        // The colour was never set in either dialog, so the stamp keeps red, which the test
        // expects as the colour of a new StampObject.
        assertEquals(Color.red, stamp.color);
        onEdt(() -> { stamps.dispose(); return null; });
    }

    @Test
    void okWithAFileThatIsNotAnImageKeepsTheDialogOpenWithTheMessage() throws Exception
    {
        File notImage = File.createTempFile("stamp", ".png");
        // The file has a .png name but text content, so the image check has to fail on its
        // content, not on its extension.
        Files.writeString(notImage.toPath(), "not an image");
        CMBAnnotationServices services = new CMBAnnotationServices(null);
        PStampsDialog stamps = showStamps(services, null);
        SwingUtilities.invokeLater(() -> button(stamps, "Stamps.new").doClick());
        PNewStampDialog dialog = waitForWindow(PNewStampDialog.class, null);
        // No help listener was registered, and in that case the dialog shows no help button.
        assertTrue(onEdt(() -> button(dialog, "PropertiesDialog.help") == null));
        onEdt(() -> { dialog.propertiesPanel.imageField.setText(notImage.getPath()); return null; });
        SwingUtilities.invokeLater(() -> button(dialog, "PropertiesDialog.ok").doClick());
        JDialog message = waitForWindow(JDialog.class, JOptionPane.class);
        JOptionPane pane = find(message, JOptionPane.class, p -> true);
        assertEquals(PAnnotationUtilities.getMessage("Stamp.notAnImage",
                new Object[] { notImage.getPath() }), pane.getMessage());
        // Setting the option pane's value dismisses its message dialog, just as pressing its OK
        // button would.
        onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
        waitUntil(() -> !message.isShowing());
        // The failed check must leave the properties dialog open and not count as OK, so cancel
        // can still close it and no stamp is added.
        assertTrue(onEdt(() -> dialog.isShowing() && !dialog.isOkPressed()));
        onEdt(() -> { button(dialog, "PropertiesDialog.cancel").doClick(); return null; });
        waitUntil(() -> !dialog.isShowing());
        assertTrue(services.stamps.isEmpty());
        notImage.delete();
        onEdt(() -> { stamps.dispose(); return null; });
    }

    private static PStampsDialog showStamps(CMBAnnotationServices services,
            ArrayList<CMBAnnotationHelpEvent> helps) throws Exception
    {
        // Tests that open windows are skipped, not failed, when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        return onEdt(() -> {
            PStampsDialog dialog = new PStampsDialog(null, services);
            if (helps != null)
            {
                // Each help event is appended to the caller's list; a null list means no listener
                // is registered.
                dialog.addHelpListener(helps::add);
            }
            dialog.setVisible(true);
            return dialog;
        });
    }

    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        // A lambda cannot assign a local variable, so the result passes through a one-element
        // list; a null result still counts as that element.
        ArrayList<T> result = new ArrayList<T>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.add(call.call());
            }
            catch (Exception e)
            {
                // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                // then reports any throw from the task, assertion errors included, to the calling
                // test thread.
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        // The condition is polled up to 200 times with 25 ms sleeps, about five seconds in all,
        // and is read on the event thread each time so Swing state is seen consistently.
        for (int i = 0; i < 200 && !onEdt(condition); i++)
        {
            Thread.sleep(25);
        }
        // A final check turns a condition that never became true into an assertion failure.
        assertTrue(onEdt(condition));
    }

    /** A showing window of the type, holding a component of the given type when one is named. */
    private static <W extends Window> W waitForWindow(Class<W> type, Class<? extends Component> holding)
            throws Exception
    {
        // Polls the open windows with the same bound as waitUntil; the first match in
        // Window.getWindows order wins.
        for (int i = 0; i < 200; i++)
        {
            W found = onEdt(() -> {
                for (Window window : Window.getWindows())
                {
                    if (type.isInstance(window) && window.isShowing()
                            && (holding == null || find(window, holding, c -> true) != null))
                    {
                        return type.cast(window);
                    }
                }
                return null;
            });
            if (found != null)
            {
                return found;
            }
            Thread.sleep(25);
        }
        // fail throws, so the return after it is never reached and exists only to satisfy the
        // compiler.
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    private static JButton button(Container root, String key)
    {
        // Buttons are matched by their localized label, so a key whose text is absent yields null
        // rather than an error.
        return find(root, JButton.class, b -> PAnnotationUtilities.getMessage(key).equals(b.getText()));
    }

    /**
     * Depth-first, pre-order search of the component tree below root; root itself is never tested,
     * and null is returned when nothing matches.
     */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
            {
                return type.cast(c);
            }
            if (c instanceof Container)
            {
                T found = find((Container) c, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
