package com.ibm.mm.viewer.annotation;

import java.awt.Color;

/**
 * A stamp's values: its text, its colour and its image file (or null).
 */
public class StampObject
{
    String text = "";
    Color color = Color.red;
    String imageFile;

    public void updateValuesFromAnnotation(CMBStampAnnotation stampAnnotation)
    {
        text = stampAnnotation.text;
        color = stampAnnotation.color;
        imageFile = stampAnnotation.imageFile;
    }

    public void updateAnnotation(CMBStampAnnotation stampAnnotation)
    {
        stampAnnotation.text = text;
        stampAnnotation.color = color;
        stampAnnotation.imageFile = imageFile;
    }

    /**
     * What the stamps dialog lists: the text, or the image file of a stamp without text.
     */
    public String toString()
    {
        return text.length() > 0 || imageFile == null ? text : imageFile;
    }
}
