package com.ibm.mm.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class PFastStreamAccessTest
{
   private static final byte DATA[] = "II*\0 a part read many times \u00ff".getBytes();
   
   private static byte[] read(PDataAccessInterface access) throws IOException
   {
      try (InputStream is = access.getInputStream())
      {
         return is.readAllBytes();
      }
   }
   
   @Test
   void givesTheSameBytesTwiceFromMemoryAndFromItsTemporaryFile() throws IOException
   {
      PFastStreamAccess memory = new PFastStreamAccess(new ByteArrayInputStream(DATA), DATA.length, true);
      assertArrayEquals(DATA, read(memory));
      assertArrayEquals(DATA, read(memory));
      
      PFastStreamAccess file = new PFastStreamAccess(new ByteArrayInputStream(DATA), DATA.length, false);
      assertTrue(file.file.exists());
      assertArrayEquals(DATA, read(file));
      assertArrayEquals(DATA, read(file));
      file.dispose();
      assertFalse(file.file.exists());
   }
   
   @Test
   void simpleAccessReadsAgainFromTheStart() throws IOException
   {
      PSimpleStreamAccess access = new PSimpleStreamAccess(new ByteArrayInputStream(DATA));
      InputStream first = access.getInputStream();
      first.read(new byte[5]);
      assertArrayEquals(DATA, read(access));
   }
}
