package com.ibm.mm.viewer.annotation;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations of one document.
 */
public class CMBAnnotationSet
{
    final CMBAnnotationServices services;
    final ArrayList<CMBPageAnnotation> annotations = new ArrayList<CMBPageAnnotation>();

    /**
     * @param services           the services the set belongs to
     * @param mimeType           the format the annotations were read from
     * @param annotations        the annotations, or null for none
     * @param annotationPosition the document's annotation position; the annotation stream gives
     *                           bounds in page pixels, so it changes nothing in this set
     */
    public CMBAnnotationSet(CMBAnnotationServices services, String mimeType,
            List<CMBPageAnnotation> annotations, int annotationPosition)
    {
        this.services = services;
        if (annotations != null)
        {
            for (CMBPageAnnotation annotation : annotations)
            {
                annotation.setAnnotationSet(this);
                this.annotations.add(annotation);
            }
        }
    }

    /**
     * The annotations of a 1-based page, in the order of the stream; an empty array for a page
     * without annotations.
     */
    public CMBPageAnnotation[] getPageAnnotations(int pageNumber)
    {
        ArrayList<CMBPageAnnotation> pageAnnotations = new ArrayList<CMBPageAnnotation>();
        for (CMBPageAnnotation annotation : annotations)
        {
            if (annotation.pageNumber == pageNumber)
            {
                pageAnnotations.add(annotation);
            }
        }
        return pageAnnotations.toArray(new CMBPageAnnotation[0]);
    }
}
