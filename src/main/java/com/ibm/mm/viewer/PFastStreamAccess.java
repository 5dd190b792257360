/*
 * Holds one part's bytes so that they can be read many times. The constructor copies the whole
 * stream into a byte array or into a temporary file, then closes the stream. Each getInputStream
 * call returns a new stream over that copy. dispose deletes the temporary file.
 */
package com.ibm.mm.viewer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes of a part of known size, kept in memory when useMemory is set, else in a temporary
 * file that dispose deletes.
 */
class PFastStreamAccess implements PDataAccessInterface
{
   private byte bytes[];
   File file;
   
   public PFastStreamAccess(InputStream stream, int size, boolean useMemory) throws IOException
   {
      if (useMemory)
      {
         // The size only presizes the buffer; the copy takes whatever the stream holds.
         ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
         stream.transferTo(baos);
         bytes = baos.toByteArray();
      }
      else
      {
         file = File.createTempFile("cmbview", "part");
         try (OutputStream os = new FileOutputStream(file))
         {
            stream.transferTo(os);
         }
      }
      stream.close();
   }
   
   public InputStream getInputStream()
   {
      // bytes is set only when useMemory was true, so null means the copy is in the file.
      if (bytes != null) return new ByteArrayInputStream(bytes);
      
      try
      {
         return new BufferedInputStream(new FileInputStream(file));
      }
      catch (IOException e)
      {
         throw new CMBDocumentEngineException(PViewerUtilities.getMessage("DocumentEngine.errorReadingPart"), e);
      }
   }
   
   public void dispose()
   {
      if (file != null) file.delete();
   }
}
