package com.ibm.mm.viewer.annotation;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An annotation on one page of a document.
 */
public abstract class CMBPageAnnotation implements CMBAnnotationConstants
{
    /** The 1-based page the annotation is on. */
    int pageNumber;

    /** Where the annotation is drawn, in the page's own pixels. */
    Rectangle bounds = new Rectangle();

    CMBAnnotationSet annotationSet;

    public void setAnnotationSet(CMBAnnotationSet annotationSet)
    {
        this.annotationSet = annotationSet;
    }

    /**
     * Paints the annotation in the page's own pixel space, which the caller has set up on
     * graphics (the engine scales and rotates it to the drawn page).
     */
    public abstract void draw(Graphics2D graphics);
}
