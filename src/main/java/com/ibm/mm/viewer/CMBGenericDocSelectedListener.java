package com.ibm.mm.viewer;

import java.util.EventListener;

/**
 * Told by a CMBGenericDocViewer when a document is opened and becomes the selected document.
 */
public interface CMBGenericDocSelectedListener extends EventListener
{
    public void genericDocSelected(CMBGenericDocSelectedEvent e);
}
