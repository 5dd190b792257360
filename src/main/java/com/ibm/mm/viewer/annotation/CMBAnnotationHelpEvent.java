package com.ibm.mm.viewer.annotation;

import java.util.EventObject;

/**
 * A request for help; the source is the dialog whose Help button was pressed.
 */
public class CMBAnnotationHelpEvent extends EventObject
{
    public CMBAnnotationHelpEvent(Object source)
    {
        super(source);
    }
}
