/*
 * Declares the calls a viewer makes on a document engine. initialize hands over the callbacks,
 * through which the engine can ask for a document's further parts, then loadDocument reads part 0
 * from partStream. Documents and pages are the engine's own objects, which the viewer passes back
 * as Object to the page queries and drawing calls.
 */
package com.ibm.mm.viewer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The base of a document engine: the engine calls that the viewer makes. Documents and pages are
 * the engine's own objects, handed back to it as Object.
 */
public abstract class CMBDocumentEngine
{
   public abstract void initialize(CMBDocumentEngineCallbacks callbacks, Properties properties);
   
   public abstract Object loadDocument(InputStream partStream, 
   int partStreamSize, 
   int partCount, 
   String partMimeType, 
   String mimeType,
   InputStream annotationStream, 
   InputStream annotationPositionStream) throws IOException;
   
   public abstract void dropDocument(Object o);
   
   public abstract int getNumberOfPages(Object o) throws IOException;
   
   public abstract Object loadPage(Object o, int originalPageNumber) throws IOException;
   
   public abstract double getPageWidth(Object o);
   
   public abstract double getPageHeight(Object o);
   
   public abstract int getPageXResolution(Object o);
   
   public abstract int getPageYResolution(Object o);
   
   /**
    * drawPage paints onto the caller's Graphics2D, while getPageImage returns an Image; both take
    * the same rotation, scale, inversion, annotation, contrast and brightness settings.
    */
   public abstract void drawPage(Object o, 
   int rotation, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness, 
   Graphics2D graphics);
   
   /**
    * useDrawPage takes those settings and a quality, but no rotation or Graphics2D, and answers
    * with a boolean.
    */
   public abstract boolean useDrawPage(Object o, 
   int quality, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness);
   
   public abstract Image getPageImage(Object o, 
   int rotation, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness);
   
   public abstract double getPageMaxScale(Object o, String mimeType);
   
   public abstract double getPageMinScale(Object page, String mimeType);
}
