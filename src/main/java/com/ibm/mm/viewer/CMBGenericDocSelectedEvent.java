package com.ibm.mm.viewer;

import java.util.EventObject;

/**
 * Sent by a CMBGenericDocViewer, its source, when a document is opened and becomes the selected document.
 */
public class CMBGenericDocSelectedEvent extends EventObject
{
    public CMBGenericDocSelectedEvent(Object source)
    {
        super(source);
    }
}
