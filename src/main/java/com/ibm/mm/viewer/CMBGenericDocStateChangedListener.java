package com.ibm.mm.viewer;

import java.util.EventListener;

/**
 * Told by a CMBGenericDocViewer when the scale or the current page of the selected document changes.
 */
public interface CMBGenericDocStateChangedListener extends EventListener
{
    public void genericDocStateChanged(CMBGenericDocStateChangedEvent e);
}
