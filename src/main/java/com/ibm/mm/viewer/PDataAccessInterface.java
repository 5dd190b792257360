package com.ibm.mm.viewer;

import java.io.InputStream;

/**
 * The bytes of a document part. Every call of getInputStream reads them again from the start,
 * since the engine reads a part many times.
 */
interface PDataAccessInterface
{
   InputStream getInputStream();
   
   /**
    * Releases what holds the bytes.
    */
   void dispose();
}
