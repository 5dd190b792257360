package com.ibm.mm.viewer.annotation;

/**
 * Constants of the annotation classes.
 */
public interface CMBAnnotationConstants
{
    /** updateValues: take the properties panel's values into the annotation. */
    int UPDATE_FROM_PANEL = 101;

    /** updateValues: fill the properties panel from the annotation. */
    int UPDATE_PANEL = 102;

    /** The kind of a stamp in the annotation stream. */
    String STAMP_KIND = "stamp";
}
