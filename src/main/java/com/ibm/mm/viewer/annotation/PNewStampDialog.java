/*
 * Runs a modal dialog that creates a new stamp through a scratch CMBStampAnnotation, which owns
 * the properties panel. A caller calls show and, after it returns, checks isOkPressed and takes
 * the result from getStampObject. The layout and the panel, filled from the scratch annotation's
 * starting values, are built only on the first show. OK validates the image file and then pulls
 * the panel's values into the scratch annotation. Pressing help notifies the help listeners, and
 * the button exists only if a listener was registered before the first show.
 */
package com.ibm.mm.viewer.annotation;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

class PNewStampDialog extends JDialog implements
        CMBAnnotationConstants
{
    private static final String copyright = "Licensed Materials - Property of Example Corp\n" +
            "Example Content Manager Enterprise Edition V8 (program number 5724-B19)\n" +
            "(c ) Copyright Example Corp.  1998, 2004.  All Rights Reserved.\n" +
            "US Government Users Restricted Rights -\n" +
            "Use, duplication or disclosure restricted by GSA ADP Schedule\n" +
            "Contract with Example Corporation\n";

    /**
     * Listeners notified by fireCMBAnnHelpEvent in the order they were added; whether it is empty
     * at first show decides if a help button is built.
     */
    protected java.util.ArrayList helpListeners = new java.util.ArrayList();
    protected JButton cancelButton;
    private JPanel buttonPanel;
    protected Box centerPanel = Box.createHorizontalBox();
    private ComponentOrientation compOri = null;
    protected JButton helpButton;

    protected Box mainPanel = Box.createVerticalBox();

    /**
     * Set by initLayout so the layout is built once, on the first call to show.
     */
    private boolean initialized;
    protected JButton okButton;
    /**
     * True only after OK passes the image check; Cancel resets it, while Escape and the close box
     * leave it as it was.
     */
    boolean okPressed = false;

    /**
     * Scratch annotation owned by the dialog; the properties panel edits it and getStampObject
     * copies from it.
     */
    private CMBStampAnnotation dummyAnnotation;
    
    protected CMBPropertiesPanel propertiesPanel = null;
    
    ////////////////////////////////////////////////////////////////////////////
    // Constructors to create available objects for the dialog 
    ////////////////////////////////////////////////////////////////////////////
    public PNewStampDialog(JPanel parent, CMBAnnotationServices anServices)
    {
        // The owner is the nearest JDialog among parent and its ancestors, so parent must sit
        // inside a JDialog; the helper is static because the super call comes first.
        super(getParentDialog(parent));
        this.dummyAnnotation = new CMBStampAnnotation();
        setTitle(PAnnotationUtilities.getMessage("NewStamp.title"));
        setModal(true);
        // Places the scratch annotation in a set built from anServices, with the other arguments
        // null and zero.
        dummyAnnotation.setAnnotationSet(new CMBAnnotationSet(anServices,
                null, null, 0));
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //	Gets the new annotation object
    ////////////////////////////////////////////////////////////////////////////

    public StampObject getStampObject()
    {
    	// Each call returns a fresh StampObject; its values match the user's edits only after OK
    	// has copied them from the panel.
    	StampObject createdStamp = new StampObject();
    	createdStamp.updateValuesFromAnnotation(dummyAnnotation);
    	return createdStamp;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Show current dialog
    ////////////////////////////////////////////////////////////////////////////
    public void show()
    {
        if (!initialized)
        {
            initLayout();
        }
        // The dialog is modal, so this blocks until OK, Cancel, Escape or the close box hides it.
        super.show();
    }
    
    private static JDialog getParentDialog(JPanel parent)
    {
        JDialog tempDialog = null;
        java.awt.Component tempComponent = parent;
        // Climbs getParent links one level at a time until a JDialog is found.
        while (tempDialog == null)
        {
            if (tempComponent instanceof JDialog)
            {
                tempDialog = (JDialog) tempComponent;
            }
            else
            {
                tempComponent = tempComponent.getParent();
            }

        }

        return tempDialog;
    }
    
    public void addHelpListener(CMBAnnotationHelpListener l)
    {
        helpListeners.add(l);
    }

    private void fireCMBAnnHelpEvent()
    {
        CMBAnnotationHelpEvent eventObject = new CMBAnnotationHelpEvent(this);
        // Calls each listener in registration order on the calling thread.
        for (int i = 0; i < helpListeners.size(); i++)
        {
            ((CMBAnnotationHelpListener) helpListeners.get(i))
                    .onAnnotationHelp(eventObject);
        }
    }

    private void initLayout()
    {
        // The panel is built before the buttons; makeButtonPanel reads helpListeners, so listeners
        // added after the first show get no help button.
        makePropertiesPanel();
        mainPanel.add(centerPanel);

        //	  create button panel
        Box temp1 = Box.createHorizontalBox();
        Box temp2 = Box.createVerticalBox();
        temp2.add(temp1);
        temp2.add(makeButtonPanel());
        temp1 = Box.createHorizontalBox();
        temp1.add(temp2);
        mainPanel.add(temp1);

        //	  setup actions
        getContentPane().add(mainPanel);
        // Makes Enter trigger OK anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());

        // Escape only hides the dialog; okPressed and the scratch annotation are untouched.
        AbstractAction action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        };
        getRootPane()
                .registerKeyboardAction(action,
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                        javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Closing the window hides it rather than disposing it, so the dialog can be shown again.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent w)
            {
                if (w.getSource() == PNewStampDialog.this)
                {
                    try
                    {
                        setVisible(false);
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });
        // Applied after all components exist so that every child gets the localized orientation.
        this.applyComponentOrientation(PAnnotationUtilities.getComponentOrientation());
        initialized = true;
    }

    public boolean isOkPressed()
    {
        return okPressed;
    }

    private JPanel makeButtonPanel()
    {
        if (buttonPanel == null)
        {
            buttonPanel = new JPanel();
            buttonPanel	.setLayout(new FlowLayout(FlowLayout.TRAILING));
            JPanel buttons = new JPanel();
            // One row with zero columns lays out equal-width buttons side by side, 5 pixels apart.
            buttons.setLayout(new GridLayout(1, 0, 5, 5));
            buttons.add(makeOkButton());
            buttons.add(makeCancelButton());
            if (!helpListeners.isEmpty())
            {
                buttons.add(makeHelpButton());
            }
            buttons.setComponentOrientation(PAnnotationUtilities.getComponentOrientation());
            // FlowLayout ignores the constraint string; the TRAILING alignment above places the
            // buttons at the trailing edge.
            buttonPanel.add(buttons, "After");
            buttonPanel.setComponentOrientation(PAnnotationUtilities.getComponentOrientation());
        }
        return (buttonPanel);
    }

    private JButton makeCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton(PAnnotationUtilities
                    .getMessage("PropertiesDialog.cancel"));
            cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    onCancel();
                }
            });
        }
        return (cancelButton);
    }

    private JButton makeHelpButton()
    {
        if (helpButton == null)
        {
            helpButton = new JButton(PAnnotationUtilities
                    .getMessage("PropertiesDialog.help"));
            // Uses the first character of the localized mnemonic string.
            helpButton.setMnemonic(PAnnotationUtilities.getMessage(
                            "PropertiesDialog.help.mnemonic").charAt(0));
            helpButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    onHelp();
                }
            });
        }
        return (helpButton);
    }

    private JButton makeOkButton()
    {
        if (okButton == null)
        {
            okButton = new JButton(PAnnotationUtilities
                    .getMessage("PropertiesDialog.ok"));
            okButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    onOK();
                }
            });
            this.getRootPane().setDefaultButton(okButton);
        }
        return (okButton);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //  Generates/Refreshes the properties panel for the stamp annotation.
    ///////////////////////////////////////////////////////////////////////////
    private void makePropertiesPanel()
    {
        try
        {
            JPanel newPanel = null;
            // Clearing first keeps a rebuild from stacking a second panel next to the old one.
            centerPanel.removeAll();

            propertiesPanel = dummyAnnotation.getAnnotationPropertiesPanel();
            newPanel = propertiesPanel.getInteriorPanel();
            // fill the properties panel from the annotation
            dummyAnnotation.updateValues(UPDATE_PANEL);
            newPanel.revalidate();

            centerPanel.add(newPanel);
            pack();
        }
        catch (Exception ex)
        {
            // If building the panel fails, a label takes its place so the dialog still opens.
            System.out.println(ex);
            ex.printStackTrace();
            centerPanel.add(new JLabel(PAnnotationUtilities
                    .getMessage("PropertiesDialog.noProperties")));
        }

    }
    // end of makePropertiesPanel()

    private void onCancel()
    {

        okPressed = false;
        setVisible(false);
        okPressed = false;
        setVisible(false);

    }

    private void onHelp()
    {
        fireCMBAnnHelpEvent();

    }

    private void onOK()
    {
        // If the image check fails the dialog stays open and okPressed is unchanged.
        if (dummyAnnotation.isValidImageFile(this))
        {
            okPressed = true;
            setVisible(false);
            // leaving the properties panel
            dummyAnnotation.updateValues(UPDATE_FROM_PANEL);
        }
    }

    public void removeHelpListener(CMBAnnotationHelpListener l)
    {
        helpListeners.remove(l);
    }

    public void dispose()
    {
        if (propertiesPanel != null)
        {
            // Releases the properties panel together with the dialog when one was created.
            propertiesPanel.dispose();
        }
        super.dispose();
    }
}
// end of class PNewStampDialog
