package com.ibm.mm.viewer;

import java.util.EventListener;

/**
 * Told by a CMBGenericDocViewer when the selected document is closed.
 */
public interface CMBGenericDocClosedListener extends EventListener
{
    public void genericDocClosed(CMBGenericDocClosedEvent e);
}
