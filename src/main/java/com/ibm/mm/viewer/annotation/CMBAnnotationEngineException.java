package com.ibm.mm.viewer.annotation;

/**
 * A failure of the annotation services, such as an annotation stream that cannot be read.
 */
public class CMBAnnotationEngineException extends Exception
{
    public CMBAnnotationEngineException(String message)
    {
        super(message);
    }

    public CMBAnnotationEngineException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
