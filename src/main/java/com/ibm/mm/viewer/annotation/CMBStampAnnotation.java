package com.ibm.mm.viewer.annotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * A stamp: its text in its colour inside a stamp border, or its image when it names an image file.
 */
public class CMBStampAnnotation extends CMBPageAnnotation
{
    String text = "";
    Color color = Color.red;
    /** The image file drawn in place of the text, or null. */
    String imageFile;

    private CMBPropertiesPanel propertiesPanel;
    private Image image;
    /** The file that image was read from. */
    private String imageName;

    public void draw(Graphics2D graphics)
    {
        Graphics2D g = (Graphics2D) graphics.create();
        Image stampImage = getImage();
        if (stampImage != null)
        {
            g.drawImage(stampImage, bounds.x, bounds.y, bounds.width, bounds.height, null);
        }
        else
        {
            // The border is a twentieth of the shorter side; the text, in bold, is half the
            // stamp's height, made smaller when it would not fit between the borders.
            int border = Math.max(1, Math.min(bounds.width, bounds.height) / 20);
            g.setColor(color);
            g.setStroke(new BasicStroke(border));
            g.drawRect(bounds.x + border / 2, bounds.y + border / 2, bounds.width - border,
                    bounds.height - border);
            g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, bounds.height / 2));
            int textWidth = g.getFontMetrics(font).stringWidth(text);
            int room = bounds.width - 4 * border;
            if (textWidth > room && room > 0)
            {
                font = font.deriveFont(font.getSize2D() * room / textWidth);
            }
            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(text, bounds.x + (bounds.width - metrics.stringWidth(text)) / 2,
                    bounds.y + (bounds.height - metrics.getHeight()) / 2 + metrics.getAscent());
        }
        g.dispose();
    }

    /**
     * The stamp's image, read when its file changes; null without an image file or when the
     * file is not a readable image, so that the text is drawn instead.
     */
    private Image getImage()
    {
        if (imageFile != null && !imageFile.equals(imageName))
        {
            imageName = imageFile;
            try
            {
                image = ImageIO.read(new File(imageFile));
            }
            catch (IOException e)
            {
                image = null;
            }
        }
        return imageFile == null ? null : image;
    }

    public CMBPropertiesPanel getAnnotationPropertiesPanel()
    {
        if (propertiesPanel == null)
        {
            propertiesPanel = new CMBPropertiesPanel();
        }
        return propertiesPanel;
    }

    /**
     * UPDATE_PANEL (102) fills the properties panel from the stamp, UPDATE_FROM_PANEL (101) takes
     * the panel's values into the stamp.
     */
    public void updateValues(int direction)
    {
        if (direction == UPDATE_PANEL)
        {
            propertiesPanel.textField.setText(text);
            propertiesPanel.setColor(color);
            propertiesPanel.imageField.setText(imageFile == null ? "" : imageFile);
        }
        else if (direction == UPDATE_FROM_PANEL)
        {
            text = propertiesPanel.textField.getText();
            color = propertiesPanel.color;
            imageFile = getPanelImageFile();
        }
    }

    private String getPanelImageFile()
    {
        String name = propertiesPanel.imageField.getText().trim();
        return name.length() == 0 ? null : name;
    }

    /**
     * True without an image file. When the file named (in the properties panel, while there is
     * one) is not a readable image, tells the user in a message box over parent and is false.
     */
    public boolean isValidImageFile(Component parent)
    {
        String name = propertiesPanel != null ? getPanelImageFile() : imageFile;
        if (name == null)
        {
            return true;
        }
        try
        {
            if (ImageIO.read(new File(name)) != null)
            {
                return true;
            }
        }
        catch (IOException e)
        {
        }
        JOptionPane.showMessageDialog(parent,
                PAnnotationUtilities.getMessage("Stamp.notAnImage", new Object[] { name }),
                PAnnotationUtilities.getMessage("Stamp.imageTitle"), JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
