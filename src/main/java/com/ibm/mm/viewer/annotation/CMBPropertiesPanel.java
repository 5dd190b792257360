/*
 * Builds a three-row grid for editing a stamp's text, colour and image file; the stamp reads and
 * fills these fields directly. The colour is kept in a field next to a sample label and changes
 * only through setColor, which the colour chooser calls. The browse button writes the chosen
 * file's path into the image field. Callers put getInteriorPanel in their own dialog and call
 * dispose to detach it before another dialog shows it.
 */
package com.ibm.mm.viewer.annotation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editable fields of a stamp: its text, its colour and its image file with a browse button.
 */
public class CMBPropertiesPanel
{
    JTextField textField = new JTextField(20);
    /**
     * This is null until setColor runs; the colour chooser opens on it and the stamp copies it
     * back.
     */
    Color color;
    JButton colorButton = new JButton(PAnnotationUtilities.getMessage("PropertiesPanel.chooseColor"));
    JTextField imageField = new JTextField(20);
    JButton browseButton = new JButton(PAnnotationUtilities.getMessage("PropertiesPanel.browse"));

    private JLabel colorSample = new JLabel(" ");
    private JPanel interiorPanel = new JPanel(new GridBagLayout());

    public CMBPropertiesPanel()
    {
        // A JLabel is not opaque by default, so without this its background, the chosen colour,
        // would not be painted.
        colorSample.setOpaque(true);
        addRow(0, "PropertiesPanel.text", textField, null);
        addRow(1, "PropertiesPanel.color", colorSample, colorButton);
        addRow(2, "PropertiesPanel.image", imageField, browseButton);
        colorButton.addActionListener(e -> chooseColor());
        browseButton.addActionListener(e -> browse());
    }

    private void addRow(int row, String labelKey, JComponent field, JButton button)
    {
        // gridx stays RELATIVE, so the label, the field and the button go left to right in the
        // row, and only the field takes spare width.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.LINE_START;
        JLabel label = new JLabel(PAnnotationUtilities.getMessage(labelKey));
        label.setLabelFor(field);
        interiorPanel.add(label, c);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        interiorPanel.add(field, c);
        if (button != null)
        {
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            interiorPanel.add(button, c);
        }
    }

    public JPanel getInteriorPanel()
    {
        return interiorPanel;
    }

    void setColor(Color color)
    {
        this.color = color;
        colorSample.setBackground(color);
    }

    private void chooseColor()
    {
        Color chosen = JColorChooser.showDialog(interiorPanel,
                PAnnotationUtilities.getMessage("PropertiesPanel.colorTitle"), color);
        // A cancelled chooser returns null, which leaves the colour as it was.
        if (chosen != null)
        {
            setColor(chosen);
        }
    }

    private void browse()
    {
        JFileChooser chooser = new JFileChooser(imageField.getText());
        if (chooser.showOpenDialog(interiorPanel) == JFileChooser.APPROVE_OPTION)
        {
            imageField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Takes the fields out of the dialog that showed them, so that another dialog can show them.
     */
    public void dispose()
    {
        if (interiorPanel.getParent() != null)
        {
            interiorPanel.getParent().remove(interiorPanel);
        }
    }
}
