package com.ibm.mm.viewer.annotation;

import java.awt.ComponentOrientation;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The annotation texts, from the bundle com/ibm/mm/viewer/annotation/AnnotationMessages.properties,
 * and the component orientation of the default locale.
 */
class PAnnotationUtilities
{
    private static final ResourceBundle messages = ResourceBundle
            .getBundle("com.ibm.mm.viewer.annotation.AnnotationMessages");

    static String getMessage(String key)
    {
        return messages.getString(key);
    }

    /**
     * The text with {0}, {1}, ... replaced by args.
     */
    static String getMessage(String key, Object[] args)
    {
        return MessageFormat.format(messages.getString(key), args);
    }

    static ComponentOrientation getComponentOrientation()
    {
        return ComponentOrientation.getOrientation(Locale.getDefault());
    }
}
