/*
 * Shows the StampObject values held in services.stamps as a list and lets the user add or change
 * them through PNewStampDialog and PEditStampDialog. The list model is filled once in the
 * constructor and is then kept in step by hand. A new stamp is appended both to services.stamps
 * and to the model. An edited stamp is changed in place, and since the same object sits in both,
 * only a repaint is needed. Help listeners collected here are passed to each stamp dialog as it is
 * created.
 */
package com.ibm.mm.viewer.annotation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the stamps of the annotation services, with New... and Edit... buttons that open the
 * stamp dialogs over this dialog's panel.
 */
public class PStampsDialog extends JDialog
{
    private CMBAnnotationServices services;
    private ArrayList<CMBAnnotationHelpListener> helpListeners = new ArrayList<CMBAnnotationHelpListener>();
    /**
     * Holds the same StampObject instances as services.stamps, in the same order, so stampList
     * shows each one's toString text.
     */
    private DefaultListModel<StampObject> listModel = new DefaultListModel<StampObject>();
    JList<StampObject> stampList = new JList<StampObject>(listModel);
    private JPanel panel = new JPanel(new BorderLayout(5, 5));

    public PStampsDialog(Window owner, CMBAnnotationServices services)
    {
        super(owner, PAnnotationUtilities.getMessage("Stamps.title"));
        this.services = services;
        for (StampObject stamp : services.stamps)
        {
            listModel.addElement(stamp);
        }
        JButton newButton = new JButton(PAnnotationUtilities.getMessage("Stamps.new"));
        newButton.addActionListener(e -> onNew());
        JButton editButton = new JButton(PAnnotationUtilities.getMessage("Stamps.edit"));
        editButton.addActionListener(e -> onEdit());
        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
        buttons.add(newButton);
        buttons.add(editButton);
        JPanel buttonColumn = new JPanel(new BorderLayout());
        buttonColumn.add(buttons, BorderLayout.PAGE_START);
        panel.add(new JScrollPane(stampList), BorderLayout.CENTER);
        panel.add(buttonColumn, BorderLayout.LINE_END);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        applyComponentOrientation(PAnnotationUtilities.getComponentOrientation());
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The listener is handed on to the stamp dialogs opened after this call.
     */
    public void addHelpListener(CMBAnnotationHelpListener l)
    {
        helpListeners.add(l);
    }

    private void onNew()
    {
        PNewStampDialog dialog = new PNewStampDialog(panel, services);
        for (CMBAnnotationHelpListener l : helpListeners)
        {
            dialog.addHelpListener(l);
        }
        dialog.setVisible(true);
        // The outcome is read once setVisible returns. On OK the stamp goes to services.stamps and
        // to the list model together, which keeps the two aligned; on cancel neither changes.
        if (dialog.isOkPressed())
        {
            StampObject stamp = dialog.getStampObject();
            services.stamps.add(stamp);
            listModel.addElement(stamp);
        }
        // Disposed in both cases, but only after any values have been read from it.
        dialog.dispose();
    }

    private void onEdit()
    {
        StampObject stamp = stampList.getSelectedValue();
        // With no row selected the Edit button does nothing.
        if (stamp == null)
        {
            return;
        }
        PEditStampDialog dialog = new PEditStampDialog(panel, services);
        for (CMBAnnotationHelpListener l : helpListeners)
        {
            dialog.addHelpListener(l);
        }
        // The dialog's fields are filled from the selected stamp before it is shown.
        dialog.editStampObject(stamp);
        dialog.setVisible(true);
        if (dialog.isOkPressed())
        {
            // Writes back into the very object held by services.stamps and the model, so no list
            // entry is replaced; the repaint redraws the row's text.
            dialog.updateStampObject(stamp);
            stampList.repaint();
        }
        dialog.dispose();
    }
}
