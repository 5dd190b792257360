package com.ibm.mm.viewer.annotation;

import java.io.InputStream;

/**
 * What the annotation services ask of the program that holds the annotations: tracing, the
 * user's privileges, and the stored parts of an annotation set.
 */
public abstract class CMBAnnotationServicesCallbacks
{
    public abstract boolean traceEnabled();

    public abstract void trace(String message);

    public abstract int addAnnotationPart(CMBAnnotationSet annotationSet, byte[] partData) throws CMBAnnotationEngineException;

    public abstract void removeAnnotationPart(CMBAnnotationSet annotationSet, int partNumber) throws CMBAnnotationEngineException;

    public abstract void updateAnnotationPart(CMBAnnotationSet annotationSet, byte[] partData, int partNumber) throws CMBAnnotationEngineException;

    public abstract boolean getPrivilege(CMBAnnotationSet annotationSet, int id) throws CMBAnnotationEngineException;

    public abstract InputStream getAnnotationPart(CMBAnnotationSet annotationSet, int partNumber) throws CMBAnnotationEngineException;
}
