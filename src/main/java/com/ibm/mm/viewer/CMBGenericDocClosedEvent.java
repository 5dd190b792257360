package com.ibm.mm.viewer;

import java.util.EventObject;

/**
 * Sent by a CMBGenericDocViewer, its source, when the selected document is closed.
 */
public class CMBGenericDocClosedEvent extends EventObject
{
    public CMBGenericDocClosedEvent(Object source)
    {
        super(source);
    }
}
