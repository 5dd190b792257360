package com.ibm.mm.viewer;

/**
 * A failure of a document engine. It is unchecked, since the engine throws it from methods that
 * declare nothing.
 */
public class CMBDocumentEngineException extends RuntimeException
{
   public CMBDocumentEngineException(String message)
   {
      super(message);
   }
   
   public CMBDocumentEngineException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
