package com.ibm.mm.viewer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a part whose size is not known, read once into memory.
 */
class PSimpleStreamAccess implements PDataAccessInterface
{
   private byte bytes[];
   
   public PSimpleStreamAccess(InputStream stream) throws IOException
   {
      bytes = stream.readAllBytes();
      stream.close();
   }
   
   public InputStream getInputStream()
   {
      return new ByteArrayInputStream(bytes);
   }
   
   public void dispose()
   {
      // nothing to release: the bytes go with this object
   }
}
