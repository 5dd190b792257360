package com.ibm.mm.viewer;

import java.util.EventObject;

/**
 * Sent by a CMBGenericDocViewer, its source, when the scale or the current page of the selected document changes.
 */
public class CMBGenericDocStateChangedEvent extends EventObject
{
    public CMBGenericDocStateChangedEvent(Object source)
    {
        super(source);
    }
}
