/*
 * Provides a toolbar zoom control: an editable combo box whose entries come from a comma-separated
 * resource string, with percentage entries above the current page's maximum scale left out. Text
 * the user types or picks goes to processText, which either runs one of four fit commands on gdv
 * or sets a percentage scale. updateText then rewrites the box from gdv's actual scale. Document
 * state, selection and close events from gdv also call updateText, which enables the box only
 * while a document is selected. The didFit flag links two calls of processText: after a fit, the
 * next call only refreshes the text.
 */
package com.ibm.mm.viewer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class PZoomCustomTool extends JPanel
{
    /// parent for the zoom tool
    private CMBGenericDocViewer gdv;

    /// holds custom values
    private JComboBox zoomCustomComboBox = new JComboBox()
    {
        // Widens the look-and-feel width by 10 pixels, so a computed 80-pixel box asks for 90.
        public Dimension getPreferredSize(){
           Dimension preferredSize = super.getPreferredSize();
           preferredSize.width += 10;
           return preferredSize;
        }
    };
    /**
     * The combo box's own editor field, taken by child index; it stays null when the box does not
     * have exactly three children, and then no focus or key listeners are attached.
     */
    private JTextField editTextField;

    /// boolean to check if one of the 'fit' options has been used, so need
    /// to update the text only
    private boolean didFit;

    /**
     * Constuctor used to create the zoom tool used in the GenericDocViewer's
     * ToolBar
     *
     * @param gdv       the parent GenericDocViewer
     */
    public PZoomCustomTool(CMBGenericDocViewer gdv){
        super(new GridBagLayout());
        this.gdv = gdv;

        // setup Zoom/Custom ComboBox.
        zoomCustomComboBox.setEditable(true);
        // Starts disabled; updateText enables it once gdv reports a selected document.
        zoomCustomComboBox.setEnabled(false);
        // Must follow the assignment of gdv, since the list is filtered against gdv's selected
        // model.
        populateList();
        add(zoomCustomComboBox);

        // Relies on the editable combo box holding three children, with its editor text field at
        // index 2.
        if (zoomCustomComboBox.getComponentCount() == 3){
            editTextField = (JTextField)zoomCustomComboBox.getComponent(2);
            editTextField.addFocusListener(new ZoomCustomFocusListener());
            editTextField.addKeyListener(new ZoomCustomKeyListener());

            // Hands focus given to the panel on to the editor field, so moving into the tool lands
            // in the text.
            addFocusListener(new FocusAdapter(){
                public void focusGained(FocusEvent e){
                    editTextField.requestFocus();
                }
            });
        }

        // Picking a list entry reaches processText through this listener; pressing Enter in the
        // editor reaches it through the action listener below.
        zoomCustomComboBox.addItemListener(new ZoomCustomItemListener());

        zoomCustomComboBox.getEditor().addActionListener(new ZoomCustomActionListener());

        // Each of these three document events makes the displayed percentage match gdv's scale, or
        // clears it when no document is selected.
        gdv.addDocStateChangedListener(new ZoomCustomDocStateChangedListener());
        gdv.addDocSelectedListener(new ZoomCustomDocSelectedListener());
        gdv.addDocClosedListener(new ZoomCustomDocClosedListener());
    }

    /**
     * Populates the list from the strings to be used from the resources
     */
    private void populateList(){
        String options = PViewerUtilities.getMessage("DocumentViewer.ZoomCustomOptions");
        StringTokenizer st = new StringTokenizer(options, ",");
        DefaultComboBoxModel model = (DefaultComboBoxModel) zoomCustomComboBox.getModel();
        model.removeAllElements();
        while (st.hasMoreTokens()){
            String token = st.nextToken();
            // A percentage entry such as "400%" loses its last character and becomes 400 / 100.0 =
            // 4.0 for the comparison below.
            if (token.endsWith(PViewerUtilities.getMessage("DocumentViewer.ZoomPercentageSymbol"))){
                String tempString = token.substring(0, token.length() - 1);
                double tempScale = (new Integer(tempString.trim())).intValue() / 100.0;
                // Percentages are filtered only when the selected model is a PPageModel: with a
                // current page maximum of 2.0, "200%" stays and "400%" is dropped. Entries without
                // the symbol, such as the fit labels, are always kept.
                if (gdv.getSelectedModel() instanceof PPageModel){
                    PPageModel docModel = (PPageModel) gdv.getSelectedModel();
                    if (docModel.getPage(docModel.getCurrentPageNumber()).getMaxScale() >= tempScale)
                        model.addElement(token);
                }
                else
                    model.addElement(token);
            }
            else
                model.addElement(token);
        }
        // Leaves the editor empty so that no entry appears chosen until updateText writes the real
        // scale.
        zoomCustomComboBox.getEditor().setItem("");
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////LISTENERS/////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    private class ZoomCustomDocStateChangedListener implements CMBGenericDocStateChangedListener{
        public void genericDocStateChanged(CMBGenericDocStateChangedEvent e){
            updateText();
        }
    }

    private class ZoomCustomDocSelectedListener implements CMBGenericDocSelectedListener{
        public void genericDocSelected(CMBGenericDocSelectedEvent e){
            updateText();
        }
    }

    private class ZoomCustomDocClosedListener implements CMBGenericDocClosedListener{
        public void genericDocClosed(CMBGenericDocClosedEvent e){
            updateText();
        }
    }

    private class ZoomCustomFocusListener implements FocusListener{
        /**
         * Selecting all text on focus lets typing replace the shown value instead of appending to
         * it.
         */
        public void focusGained(FocusEvent e){
            zoomCustomComboBox.getEditor().selectAll();
        }
        public void focusLost(FocusEvent e){
            processText();
        }
    }

    private class ZoomCustomItemListener implements ItemListener{
        public void itemStateChanged(ItemEvent e){
            // Waits until the list has written the chosen entry back into the editor.
            SwingUtilities.invokeLater(() -> processText());
        }
    }

    private class ZoomCustomActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
            processText();
        }
    }

    private class ZoomCustomKeyListener extends KeyAdapter{
        public void keyPressed(KeyEvent e){
            // Arrow keys leave the field only when no modifier is held and the whole text is
            // selected, as it is right after focus arrives. Right then moves to the next component
            // in the focus cycle and left to the previous one; otherwise the caret moves as usual.
            if (e.getModifiers() == 0 && editTextField.getText().equals(editTextField.getSelectedText())){
                if (e.getKeyCode() == KeyEvent.VK_RIGHT){
                    Container srcContainer = getFocusCycleRootAncestor();
                    srcContainer.getFocusTraversalPolicy().getComponentAfter(srcContainer, editTextField).requestFocus();
                }
                else if (e.getKeyCode() == KeyEvent.VK_LEFT){
                    Container srcContainer = getFocusCycleRootAncestor();
                    srcContainer.getFocusTraversalPolicy().getComponentBefore(srcContainer, editTextField).requestFocus();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////END LISTENERS///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////UTILITY METHODS////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Handles the behavior of the Combo Box when text may be added/modified.
     */
    private void processText(){
        // After a fit command the next call does not parse the text again; it refreshes the
        // display and clears the flag, so later calls parse normally.
        if (didFit)
        {
            //Just need to update
            updateText();
            didFit = false;
            return;
        }
        try{
            String value = (String)zoomCustomComboBox.getEditor().getItem();
            // The editor text is compared with the localized labels for the four fit commands;
            // anything else is treated as a percentage.
            if (value.equals(PViewerUtilities.getMessage("DocumentViewer.FitHeight")))
            {
                //Do 'Fit to Height'
                gdv.fitHeight();
                didFit = true;
            }
            else if (value.equals(PViewerUtilities.getMessage("DocumentViewer.FitWidth")))
            {
                //Do 'Fit to Width
                gdv.fitWidth();
                didFit = true;
            }
            
            else if (value.equals(PViewerUtilities.getMessage("DocumentViewer.FitInWindow")))
            {
                //Do 'Fit to Window'
                gdv.fitInWindow();
                didFit = true;
            }
            else if (value.equals(PViewerUtilities.getMessage("DocumentViewer.ActualSize")))
            {
                //Do 'Actual Size' Scale
                gdv.fitActualSize();
                didFit = true;
            }    
            
            else
            {
                // The symbol is optional: "75%" and "75" both become 75 and then setScale(0.75).
                if (value.endsWith(PViewerUtilities.getMessage("DocumentViewer.ZoomPercentageSymbol")))
                {
                    value = value.substring(0, value.length() - 1);
                }

                // Text that is not a whole number, such as "75.5" or "abc", throws here; the empty
                // catch swallows it and no scale is set.
                Integer scaleInt = new Integer(value.trim());
                gdv.setScale(scaleInt.intValue()/100.0);
            }
        }
        catch (Exception e){} 

        // Reached on every path except the early return, so rejected text is replaced by the
        // percentage gdv actually uses.
        updateText();
    }

    /**
     * Updates the text in the combo box when page scale is modified but not
     * by the user through the combo box
     */
    private void updateText()
    {
    	// With no selected document the box is blanked and disabled, the same state the
    	// constructor starts in.
    	if(gdv.getSelectedDocument() == null )
    	{
            zoomCustomComboBox.getEditor().setItem("");
            zoomCustomComboBox.setEnabled(false);
    	}  
    	else 
    	{
	        zoomCustomComboBox.setEnabled(true);
	        // The small epsilon keeps floating-point error from dropping a point: 0.29 * 100 is
	        // 28.999999999999996, which would floor to 28 alone but gives 29 here; 1.5 gives 150.
	        int scale = (int) Math.floor(gdv.getScale() * 100 + 1e-9);
	        String scaleString = Integer.toString(scale);
	        zoomCustomComboBox.getEditor().setItem(scaleString + PViewerUtilities.getMessage("DocumentViewer.ZoomPercentageSymbol"));
	        // Marks the box for re-layout, since the new text may differ in length.
	        zoomCustomComboBox.invalidate();
    	}

    }
} // end of class PZoomCustomTool
