package com.ibm.mm.viewer;

import java.io.IOException;
import java.io.InputStream;

/**
 * What a document engine asks its caller for the parts of a document. The document is the object
 * that loadDocument returned, and part numbers are 0-based: part 0 is the stream given to
 * loadDocument.
 */
public interface CMBDocumentEngineCallbacks
{
   /**
    * The part's page count, or 0 to let the engine count the pages itself.
    */
   int getPartPageCount(Object document, int partNumber);
   
   /**
    * The part's bytes. Its mime type is returned through mimeType.
    */
   InputStream getPart(Object document, int partNumber, StringBuffer mimeType) throws IOException;
   
   /**
    * The part's size in bytes, or 0 or less when it is not known.
    */
   int getPartSize(Object document, int partNumber);
   
   /**
    * The character encoding of a text/plain part, or null for the platform default.
    */
   String getPartEncoding(Object document, int partNumber);
}
