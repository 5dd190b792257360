/*
 * Adapts the Snowbnd imaging library to the viewer's document engine: it opens multi-part
 * documents, reports page counts and sizes, renders pages onto a Graphics2D or into a
 * BufferedImage, writes documents or single pages in other formats and searches text. Parts fetch
 * and buffer their data lazily through the callbacks. Each document keeps a table of page objects
 * keyed by page number, which loadPage fills and the delete, copy and move operations renumber.
 * Page metadata is read on first use and cached in the page. drawPage keeps one static bitmap
 * across all engine instances so that a redrawn page is not decompressed again. initialize must
 * run first, because it sets the properties and annotation services used later.
 */
package com.ibm.mm.viewer;

import Snow.IMG_RECT;
import Snow.SNBD_SEARCH_RESULT;
import Snow.Snowbnd;

import com.ibm.mm.viewer.annotation.CMBAnnotationEngineException;
import com.ibm.mm.viewer.annotation.CMBAnnotationServices;
import com.ibm.mm.viewer.annotation.CMBAnnotationServicesCallbacks;
import com.ibm.mm.viewer.annotation.CMBAnnotationSet;
import com.ibm.mm.viewer.annotation.CMBPageAnnotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Document handles passed in and out as Object are SnowDocument instances, and page handles are
 * SnowPage instances; every method casts them back, so a handle from another engine fails with
 * ClassCastException.
 */
public final class CMBSnowboundEngine extends CMBDocumentEngine
{
   /**
    * Reports the current state of this CMBSnowboundEngine object.
    * @see Object#toString
    */
   public String toString() 
   {
      // Includes the static draw cache fields, which are shared by all instances, so two engines
      // print the same values for them.
      return super.toString() + " {" + 
      "properties: "                   + properties                    + 
      " initialized: "                 + initialized                   + 
      " useMemory: "                   + useMemory                      +  
      " annotationServices: "          + annotationServices            +
      " drawPageSnowbnd: "             + drawPageSnowbnd               +
      " drawPageAdjustFactor: "        + drawPageAdjustFactor          + 
      " lastDrawnPart: "               + lastDrawnPart                 +
      " lastDrawnPageNumber: "         + lastDrawnPageNumber           + 
      " lastDrawnPageInverted: "       + lastDrawnPageInverted         +  
      " userDrawPage: "                + useDrawPage                   + "}"; 
   }
   
   // pages are written with ImageIO rather than with Snowbound
   private static final boolean USE_SNOWBOUND_FOR_PAGE_WRITE = false;
   // the default dpi for snowbound to use
   private static final int DEFAULT_DPI = 96;
   
   /**
    * Page size in inches, used for text pages and as the fallback when Snowbnd reports a width or
    * height of zero; at DEFAULT_DPI this gives 816 by 1056 pixels.
    */
   private static final double DEFAULT_PAGE_WIDTH = 8.5;
   private static final double DEFAULT_PAGE_HEIGHT = 11;
   
   /**
    * 16 MiB, that is 16,777,216 bytes: the bound on the decompressed bitmap in drawPage and
    * getPageImage, and on the 4-bytes-per-pixel size up to which getPageImage still picks a full
    * color image.
    */
   private static final int MAX_IMAGE_BYTES = 1048576 * 16;
   /**
    * Input resolutions handed to Snowbnd for text and PDF in newSnowbnd; drawPage divides by them
    * to bring crop coordinates back to DEFAULT_DPI, and getPageImage, writeDocument and find use
    * the PDF ratio in the same way.
    */
   private static int TEXT_DPI = 192;
   private static int PDF_DPI = 200;
   private static int PDF_PIXEL_DEPTH = 24;
   /**
    * Property keys read by newSnowbnd and SnowPart.getData; when an overlay path is configured, it
    * is passed to every new bitmap.
    */
   private static final String OVERLAY_PATH_PROPERTY = "overlayPath";
   private static final String USE_MEMORY_PROPERTY = "useMemory";
   
   /**
    * Set by initialize; parts fetch their stream, size, mime type, encoding and page count through
    * these callbacks.
    */
   private CMBDocumentEngineCallbacks callbacks; 
   /**
    * Configuration given to initialize; it is read on demand for overlayPath, useMemory,
    * useDrawPage and enableFind.
    */
   private Properties properties;
   boolean initialized;
   /**
    * Overwritten from the useMemory property each time a part buffers its data, and then passed to
    * PFastStreamAccess.
    */
   boolean useMemory;
   CMBAnnotationServices annotationServices;
   // bitmap shared by drawPage() so that the last drawn page need not be decompressed again
   static Snowbnd drawPageSnowbnd;
   /**
    * Ratio by which the shared bitmap was shrunk below the page's pixel size, later scaled for the
    * PDF or text input dpi; drawPage divides clip coordinates by it to find the crop rectangle in
    * bitmap pixels.
    */
   static double drawPageAdjustFactor;
   /**
    * Part and part page number now held in drawPageSnowbnd; when both match, drawPage skips
    * decompression. lastDrawnPageInverted records whether that bitmap has been color-inverted in
    * place.
    */
   static SnowPart lastDrawnPart;
   static int lastDrawnPageNumber;
   static boolean lastDrawnPageInverted;
   /**
    * From the useDrawPage property, default true; useDrawPage() reports it and getPageMaxScale
    * picks its formula by it.
    */
   boolean useDrawPage;
   
   /**
    * Per-document state returned by loadDocument and createDocument. Until allPagesLoaded is set,
    * pageCount is summed from the parts; afterwards the page operations keep it equal to the
    * number of pages in loadedPages.
    */
   private class SnowDocument
   {
      String mimeType;
      /**
       * Null when loadDocument got no annotation stream; the renderers and writers then skip
       * annotations.
       */
      CMBAnnotationSet annotationSet;
      int pageCount;
      /**
       * Guards the lazy page-count sum in getNumberOfPages. It is separate from the document
       * monitor that loadPage and the renderers hold.
       */
      Object pageCountLock = new Object();
      /**
       * Empty for documents made by createDocument, which get their pages only through copy or
       * move.
       */
      SnowPart parts[];  
      /**
       * Maps Integer page numbers, starting at 1, to SnowPage objects.
       */
      Hashtable loadedPages = new Hashtable();
      /**
       * Once this is set, loadPage creates no new pages, and getNumberOfPages returns pageCount as
       * the page operations left it, even when that is zero.
       */
      boolean allPagesLoaded;
      int lastDrawnPage;
      Snowbnd lastDrawnPageSnowbnd;
      
      /**
       * Reports the current state of this SnowDocument object.
       * @see Object#toString
       */
      public String toString() {
         
         return super.toString() + " {" + 
         "mimeType: "          + mimeType                       +
         " annotationSet: "    + annotationSet                  +
         " pageCount: "        + pageCount                      +
         " parts: "            + parts                          +
         " allPagesLoaded: "   + allPagesLoaded                 +
         " lastDrawnPage: "    + lastDrawnPage                  +
         " lastDrawnPageSnowbnd: " + lastDrawnPageSnowbnd + "}";
      }
   }
   
   /**
    * One content part of a document. Only part 0 receives the stream given to loadDocument; the
    * other parts are created empty and fetch their stream, size, mime type and encoding through
    * the callbacks on the first getData call.
    */
   private class SnowPart
   {
      SnowDocument document;
      int partNumber;
      private InputStream partStream;
      private int partStreamSize;
      private String partMimeType;
      private String partEncoding;
      /**
       * Built once by getData and disposed of by dropDocument.
       */
      private PDataAccessInterface data;
      /**
       * Zero means not yet known; getPageCount fills it in.
       */
      private int pageCount;
      
      public SnowPart(SnowDocument document, int partNumber, InputStream partStream,  
      int partStreamSize, String partMimeType, String partEncoding)
      {
         this.document = document;
         this.partNumber = partNumber;
         this.partStream = partStream;
         this.partStreamSize = partStreamSize;
         this.partMimeType = partMimeType;
         this.partEncoding = partEncoding;
      }
      
      /**
       * Takes the count from the callbacks first and asks Snowbnd to scan the part only when the
       * callbacks return 0. A negative Snowbnd result is an error code: -1 raises OutOfMemoryError
       * and any other negative code raises CMBDocumentEngineException with the mapped message.
       * Because 0 also marks the count as unknown, a part that really has 0 pages is queried again
       * on every call.
       */
      public int getPageCount()
      {
         if (pageCount == 0)
         {
            pageCount = callbacks.getPartPageCount(document, partNumber);
            
            if (pageCount == 0)
            {
               // Going through getData makes sure the part's data is fetched and buffered before
               // the scan reads it.
               DataInputStream diStream = new DataInputStream(getData().getInputStream());
               
               // ask snowbound how many pages the part has
               Snowbnd bitmapImage = newSnowbnd(partMimeType);
               
               int rc = bitmapImage.IMGLOW_get_pages(diStream);
               
               if (rc < 0)
               {
                  if (isOutOfMemoryRC(rc))
                  {
                     throw new OutOfMemoryError(getMessageForSnowRC(rc));
                  }
                  else
                  {
                     throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
                  }
               }
               else
               {
                  pageCount = rc;
               }
               
               // free the temporary bitmap object
               bitmapImage.finalize();
            }
         }
         
         return pageCount;
      }
      
      // returns the data of this part, fetching the part through the callbacks
      // if no stream was given when the part was created
      public synchronized PDataAccessInterface getData()
      {
         // The method is synchronized on the part, so concurrent first callers build the accessor
         // only once. Later calls return the same accessor, from which each page operation takes
         // its own input stream.
         if (data == null)
         {
            try
            {
               // A null stream means the part was created empty, as every part after the first is.
               // The callbacks then supply the stream, size, mime type and encoding.
               if (partStream == null) 
               {
                  // The getPart callback writes the part's mime type into this buffer.
                  StringBuffer mimeTypeBuffer = new StringBuffer();
                  partStream = callbacks.getPart(document, partNumber, mimeTypeBuffer);
                  partStreamSize = callbacks.getPartSize(document, partNumber);  
                  partMimeType = mimeTypeBuffer.toString();
                  partEncoding = callbacks.getPartEncoding(document, partNumber);
               }
               
               // if this is a text/plain document, then translate the data 
               // now from whatever the encoding is specified as down to UTF-8.
                  
               if (partMimeType.equals("text/plain"))
               {
                  byte bytes[];
                  
                  // if no encoding is specified, decode with the platform
                  // default encoding
                  
                  if (partEncoding == null)
                  {
                     // new String(bytes) decodes with the platform default charset. The recoded
                     // length replaces partStreamSize, because UTF-8 can need a different number
                     // of bytes than the source.
                     bytes = new String(getStreamBytes(partStream)).getBytes("UTF-8");
                     partStream = new ByteArrayInputStream(bytes);
                     partStreamSize = bytes.length;
                  }
                  
                  // otherwise translate from the given encoding to UTF-8
                  // (provided that the encoding wasn't UTF-8 to begin with)
                  
                  else if (!partEncoding.equals("UTF-8"))
                  {
                     // Example: with partEncoding ISO-8859-1, the single byte for é becomes two
                     // UTF-8 bytes, so the size grows by one for each such character. An unknown
                     // encoding name throws UnsupportedEncodingException, which is an IOException
                     // and is wrapped below.
                     bytes = new String(getStreamBytes(partStream), partEncoding).getBytes("UTF-8");
                     partStream = new ByteArrayInputStream(bytes);
                     partStreamSize = bytes.length;
                  }               
               }
               
               // if we were not able to acquire the size, there is nothing
               // that PFastStreamAccess can do for us
               
               if (partStreamSize <= 0)
               {
                  // A size of 0 or less selects the accessor that needs no size. The overloads of
                  // loadDocument without a size pass -1, and so do parts created empty until their
                  // callbacks supply one.
                  data = new PSimpleStreamAccess(partStream);
               }
               else
               { 
                  // The property defaults to false and is read again on each fetch.
                  useMemory = Boolean.valueOf(properties.getProperty(USE_MEMORY_PROPERTY, "false")).booleanValue();
                  data = new PFastStreamAccess(partStream, partStreamSize, useMemory);
               }
            }
            catch (IOException e)
            {
               // getData declares no checked exception, so read failures surface as the engine's
               // unchecked exception to getPageCount, isPageValid and the renderers.
               throw new CMBDocumentEngineException(PViewerUtilities.getMessage("DocumentEngine.errorReadingPart"), e);
            }
         }
         
         return data;
      }
      
      /**
       * Null until getData has run for a part created without a stream; newSnowbnd accepts null
       * here.
       */
      public String getMimeType()
      {
         return partMimeType;
      }
      
      /**
       * Reports the current state of this SnowPart object.
       * @see Object#toString
       */
      public String toString() {
         
         return super.toString() + " {" + 
         "partNumber: "        + partNumber                     + 
         " partStream: "       + partStream                     +
         " partStreamSize: "   + partStreamSize                 +
         " partMimeType: "     + partMimeType                   +
         " partEncoding: "     + partEncoding                   +
         " data: "             + data                           +
         " pageCount: "        + pageCount                      +
         "}";
      }
   }
   
   // reads the whole stream into a byte array and closes it
   private byte[] getStreamBytes(InputStream is) throws IOException
   {
      // Reads available() bytes at a time, then one more byte to test for the end, so the loop
      // ends only when read() returns -1.
      BufferedInputStream stream = new BufferedInputStream(is);
      // Starts with at least 1 MiB of capacity, or with more when available() already reports
      // more.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(stream.available(), 1048576));
      
      int nextByte = 0;
      while (nextByte != -1)
      {
         // there's no risk in using a byte array nearly as big as
         // could fit from InputStream.available(); available gives
         // a conservative estimate of the data that could be read
         // from the stream without a blocking operation
         
         byte buf[] = new byte[stream.available()];
         stream.read(buf);
         baos.write(buf);
         
         // here we're checking the stream boundaries so that we don't
         // block expensively
         
         nextByte = stream.read();
         // The probe byte is kept, so no data is lost between chunks.
         if (nextByte != -1) baos.write(nextByte);
      }
      
      // The caller's stream is closed here. After text recoding, the part reads from the new byte
      // array stream instead.
      is.close();
      return baos.toByteArray();
   }
   
   /**
    * Page handle returned by loadPage. document and originalPageNumber (the number across all
    * parts of the document the page was loaded from) locate its data and annotations, even after
    * the page is moved or copied into another document's table. Size, resolution and depth stay 0
    * until retrievePageMetaData fills them. validated and valid cache whether the page could be
    * decoded.
    */
   private class SnowPage implements Cloneable
   {
      SnowDocument document;
      boolean validated;
      boolean valid;
      int originalPageNumber;
      int widthPixels; 
      int heightPixels;
      int xResolution;
      int yResolution;
      int bitsPerPixel;
      /**
       * Degrees from 0 to 270 in steps of 90, set by rotatePage; the size and resolution getters
       * swap their axes for 90 and 270.
       */
      int permanentRotation;
      /**
       * Rectangles in unscaled page pixels, added by redactPage and painted black over the
       * rendered page.
       */
      ArrayList redactions = new ArrayList();
      
      /**
       * Walks the parts, adding each part's page count, until the running total reaches the page
       * number. Example: with parts of 3 and 5 pages, page 5 is above the total 3 but within 8, so
       * parts[1] is returned. A page beyond the last part gives null. The walk may trigger
       * page-count lookups on the earlier parts.
       */
      public SnowPart getPart()
      {
         if (document.parts.length == 1)
         {
            return document.parts[0];
         }
         else
         {
            int pageTotal = 0;
            for (int i = 0; i < document.parts.length; i++)
            {
               pageTotal += document.parts[i].getPageCount();
               
               if (originalPageNumber <= pageTotal)
                  return document.parts[i];
            }
         }
         return null;
      }
      
      /**
       * Same walk, returning the 1-based number within the part: page 5 with parts of 3 and 5
       * pages gives 5 - 3 = 2. Callers subtract 1 again, because Snowbnd numbers pages from 0.
       */
      public int getPartPageNumber()
      {
         if (document.parts.length == 1)
         {
            return originalPageNumber;
         }
         else
         {
            int pageTotal = 0;
            for (int i = 0; i < document.parts.length; i++)
            {
               int partPageCount = document.parts[i].getPageCount();
               
               if (originalPageNumber <= pageTotal + partPageCount)
               {
                  return originalPageNumber - pageTotal;
               }
               pageTotal += partPageCount;
            }
            return originalPageNumber - pageTotal;
         }
      }
      
      /**
       * Shallow copy through Object.clone: the copy shares document and the redactions list with
       * the source, and keeps its cached metadata, validity and rotation.
       */
      public Object clone()
      {
         try
         {
            return super.clone();
         }
         catch (CloneNotSupportedException e)
         {
            // SnowPage is cloneable, so this should not happen.
            return null;
         }
      }
      
      /**
       * Reports the current state of this SnowPage object.
       * @see Object#toString
       */
      public String toString() 
      {
         
         return super.toString() + " {" + 
         "validated: "           + validated                      +
         " valid: "              + valid                          +
         " originalPageNumber: " + originalPageNumber             +
         "widthPixelse: "        + widthPixels                    +
         "heightPixels: "        + heightPixels                   + 
         "xResolution: "         + xResolution                    +
         "yResolution: "         + yResolution                    +
         "bitsPerPixel: "        + bitsPerPixel                   +
         "permanentRotation: "   + permanentRotation              + 
         "redactions: "          + redactions                     + "}";
      } 
   }
   
   // callbacks
   public void initialize(CMBDocumentEngineCallbacks callbacks, Properties properties)
   {
      // Must run before documents are loaded, because annotation loading uses annotationServices
      // and every new bitmap reads properties.
      this.callbacks = callbacks;
      this.properties = properties;
      // Missing property means true.
      this.useDrawPage = Boolean.valueOf(properties.getProperty("useDrawPage", "true")).booleanValue();
      annotationServices = new CMBAnnotationServices(new AnnotationServicesCallbacks());
      
      initialized = true;
   }
   
   /**
    * Shuts down the annotation services; isInitialized reports false afterwards.
    */
   public void terminate()
   {
      annotationServices.terminate();
      
      initialized = false;
   }
   
   public boolean isInitialized()
   {
      return initialized;
   }
   
   // loading
   public boolean canLoadDocument(String mimeType)
   {
      // Exact, case-sensitive string matches only, so a mime type with parameters or in upper case
      // is rejected.
      if (mimeType.equals("image/tiff")) return true;
      if (mimeType.equals("image/tif")) return true;
      if (mimeType.equals("image/gif")) return true;
      if (mimeType.equals("image/jpg")) return true;
      if (mimeType.equals("image/jpeg")) return true;
      if (mimeType.equals("image/jfif")) return true;
      if (mimeType.equals("image/bmp")) return true;
      if (mimeType.equals("image/cals")) return true;
      if (mimeType.equals("image/x-cals")) return true;
      if (mimeType.equals("image/png")) return true;
      if (mimeType.equals("application/vnd.ibm.modcap")) return true;
      if (mimeType.equals("application/pdf")) return true;
      if (mimeType.equals("application/afp")) return true;
      if (mimeType.equals("application/line")) return true;
      if (mimeType.equals("text/plain")) return true;
      if (mimeType.equals("image/pcx") || mimeType.equals("image/x-pcx")) return true;
      if (mimeType.equals("image/dcx") || mimeType.equals("image/x-dcx")) return true;
      if (mimeType.equals("application/dicom")) return true;
      
      return false;
   }
   
   /**
    * Overloads without a size pass -1, which makes the first part use the accessor that needs no
    * size unless text recoding supplies a length.
    */
   public Object loadDocument(InputStream partStream, 
   int partCount, 
   String partMimeType, 
   String mimeType,
   InputStream annotationStream, 
   InputStream annotationPositionStream) throws IOException
   {
      return loadDocument(partStream, -1, partCount, partMimeType, mimeType, annotationStream, annotationPositionStream);
   }
   
   public Object loadDocument(InputStream partStream, 
   int partCount, 
   String partMimeType, 
   String mimeType,
   InputStream annotationStream, 
   InputStream annotationPositionStream,
   String partEncoding) throws IOException
   {
      return loadDocument(partStream, -1, partCount, partMimeType, mimeType, annotationStream, annotationPositionStream, partEncoding);
   }
   
   public Object loadDocument(InputStream partStream, 
   int partStreamSize, 
   int partCount, 
   String partMimeType, 
   String mimeType,
   InputStream annotationStream, 
   InputStream annotationPositionStream) throws IOException
   {
      // A null encoding means that text/plain data is decoded with the platform default charset.
      return loadDocument(partStream, partStreamSize, partCount, partMimeType, mimeType, annotationStream, annotationPositionStream, null);
   }
   
   
   /**
    * Builds the document lazily. The only part data read here is read through annotation loading.
    * With a partCount of 0 the given stream is ignored, and loadPage then always returns null.
    */
   public Object loadDocument(InputStream partStream, 
   int partStreamSize, 
   int partCount, 
   String partMimeType, 
   String mimeType, 
   InputStream annotationStream, 
   InputStream annotationPositionStream,
   String partEncoding) throws IOException
   {
      SnowDocument document = new SnowDocument();
      document.mimeType = mimeType;
      document.parts = new SnowPart[partCount];
      
      for (int i=0; i<document.parts.length; i++)
      {
         if (i == 0)
         {
            // Only part 0 gets the caller's stream, size, mime type and encoding; the other parts
            // get null and -1, so getData fetches them on demand.
            document.parts[i] = new SnowPart(document, i, partStream, partStreamSize, partMimeType, partEncoding);
         }
         else
         {
            document.parts[i] = new SnowPart(document, i, null, -1, null, null);  
         }              
      }
      
      // create the annotation set if there's an annotation stream.
      if (annotationStream != null)
      {
         try 
         {
            // getAnnotationPosition decodes the metadata of page 1, so an annotation stream makes
            // loading read the first part's data.
            document.annotationSet = annotationServices.loadAnnotationSet(annotationStream,
            "application/vnd.ibm.modcap",
            getAnnotationPosition(document),
            1,
            1);
         } 
         catch (Exception e)
         {
            // Any exception from annotation parsing or from reading page 1 is wrapped here; an
            // OutOfMemoryError is an Error and passes through.
            throw new CMBDocumentEngineException(PViewerUtilities.getMessage("problemParsingAnnotations"), e);
         }
      }
      return document;
   }
   
   /**
    * Creates a fresh bitmap configured for one mime type: 96 dpi, UTF-8 text input only for
    * text/plain, fixed text, PDF and PCL input settings, and the optional overlay path. Callers
    * release it with finalize after use; drawPage keeps one as drawPageSnowbnd.
    */
   private Snowbnd newSnowbnd(String mimeType)
   {
      // create a snowbound bitmap object for use
      Snowbnd bitmapImage = new Snowbnd();
      bitmapImage.setXdpi(DEFAULT_DPI);
      bitmapImage.setYdpi(DEFAULT_DPI);
      
      // set utf-8 mode on or off for text/plain files
      if (mimeType != null && mimeType.equals("text/plain"))
      {
         bitmapImage.IMGLOW_set_UTF_8(1);
      }
      else
      {
         bitmapImage.IMGLOW_set_UTF_8(0);
      }
      
      // set other properties affecting text and pdf input
      bitmapImage.IMGLOW_set_ascii_attributes(TEXT_DPI, TEXT_DPI, 750, 750, 1000, 1000, 8, 8500, 11000, 28, 80, 59, true, false, "Monospaced", 1, 0.0);
      // PDF pages are rasterized at PDF_DPI and PDF_PIXEL_DEPTH; getPageImage lowers this dpi on
      // its own bitmap when it shrinks a page.
      bitmapImage.IMGLOW_set_pdf_input(PDF_DPI, PDF_PIXEL_DEPTH);
      bitmapImage.IMGLOW_set_pcl_input(200, 24);
            
      // add overlay path if one is configured
      if (properties.getProperty(OVERLAY_PATH_PROPERTY) != null) bitmapImage.IMGLOW_set_overlay_path(properties.getProperty(OVERLAY_PATH_PROPERTY));
      
      // we don't really need the print stack, so wipe that out
      bitmapImage.PrintStack = false;
      
      return bitmapImage;
   }
   
   /**
    * Derives a number for annotation loading from the document's mime type and the horizontal
    * resolution of page 1. Example: a TIFF at 300 dpi gives 7 × 300 = 2100, and an AFP document at
    * 240 dpi gives (int)(6.93 × 240) = 1663. GIF and PDF use fixed values, and 1400 is returned
    * when page 1 is missing or invalid.
    */
   public int getAnnotationPosition(Object o)
   {
      SnowDocument document = (SnowDocument)o; 
      
      int pageXRes;
      
      try
      {
         // loadPage registers page 1 in the document's table, so it stays there for later use.
         SnowPage tempPage = (SnowPage)loadPage(document, 1);
         
         if (tempPage == null || !isPageValid(tempPage)) return 1400;
         
         pageXRes = getPageXResolution(tempPage);
         
         // the annotation position depends on the document type and
         // the resolution of the first page
         
         String mimeType = document.mimeType;
         if (mimeType.equals("image/gif"))
            return 685;
         else if (mimeType.equals("image/jpeg") || mimeType.equals("image/jpg"))
            return 7 * pageXRes;
         else if (mimeType.equals("image/tiff") || mimeType.equals("image/tif"))
            return 7 * pageXRes;
         else if (mimeType.equals("image/bmp"))
            return 7 * pageXRes;
         else if (mimeType.equals("application/afp") || (mimeType.equals("application/vnd.ibm.modcap")))
            return (int)(6.93 * pageXRes);   
         else if (mimeType.equals("application/pdf"))
            return 1390;  
         else
            return 7 * pageXRes;
      }
      catch (IOException e)
      {
         // This should never happen.
         return 1400;
      }
   }
   
   /**
    * Releases the buffered data of each part that fetched any and drops the annotation set. Parts
    * whose data was never fetched hold nothing to release.
    */
   public void dropDocument(Object o)
   {          
      SnowDocument document = (SnowDocument)o;
      
      for (int i=0; i<document.parts.length; i++)
      {
         if (document.parts[i] != null && document.parts[i].data != null) document.parts[i].data.dispose();
      }
      
      if (document.annotationSet != null) 
         annotationServices.dropAnnotationSet(document.annotationSet);
   }
   
   /**
    * Sums the parts' page counts, checking pageCount both outside and inside pageCountLock so that
    * concurrent first callers do not both sum. Example: parts of 3 and 5 pages give 8.
    */
   public int getNumberOfPages(Object o) throws IOException
   {
      SnowDocument document = (SnowDocument)o;
      // Once all pages are loaded, pageCount is kept by the page operations, and 0 means empty.
      if (document.pageCount == 0 && !document.allPagesLoaded)
      {
         synchronized(document.pageCountLock)
         {
            if (document.pageCount == 0)
            {
               int pageCount = 0;
               for (int i=0; i<document.parts.length; i++)
               {
                  pageCount += document.parts[i].getPageCount();
               }
               document.pageCount = pageCount;
            }
         }
      }
      return document.pageCount;
   }
   
   public boolean canPaginate(String mimeType)
   {
      return true;
   }
   
   /**
    * Returns the same SnowPage object for a page number on every call, so rotation, redactions and
    * cached metadata persist. New pages are created without checking the number against the page
    * count; isPageValid tells whether that page exists.
    */
   public Object loadPage(Object o, int originalPageNumber) throws IOException
   {
      SnowDocument document = (SnowDocument)o;
      Integer originalPageNumberKey = new Integer(originalPageNumber);
      
      synchronized (document)
      {
         SnowPage page;
         if (document.loadedPages.containsKey(originalPageNumberKey))
         {
            page = (SnowPage)document.loadedPages.get(originalPageNumberKey);
         }
         else
         {            
            // A document without parts, or one whose pages were all loaded, can only hand out the
            // pages it holds. Any other page number returns null.
            if (document.parts.length == 0 || document.allPagesLoaded) return null;
            
            page = new SnowPage();
            page.document = document;
            page.originalPageNumber = originalPageNumber;   
            document.loadedPages.put(originalPageNumberKey, page);            
         }
         return page;
      }
   }
   
   /**
    * Pages stay in loadedPages for the life of the document, so nothing is released here.
    */
   public void dropPage(Object o)
   {
   }
   
   /**
    * Inversion, enhancement, page images, rotation and page balancing are offered for every page
    * and mime type.
    */
   public boolean canInvert(Object o, String mimeType)
   {
      return true;
   }
   
   public boolean canEnhance(Object o, String mimeType)
   {
      return true;
   }
   
   public boolean canProvidePageImage(String mimeType)
   {
      return true;
   }
   
   public boolean canRotate(Object o, String mimeType)
   {
      return true;
   }
   
   public boolean canBalancePage(Object o)
   {
      return true;
   }
   
   /**
    * Width in inches as displayed after permanent rotation. Example: 2550 pixels at 300 dpi give
    * 8.5; with a permanent rotation of 90 the height pixels are divided instead, because
    * getPageXResolution then returns the y resolution.
    */
   public double getPageWidth(Object o)
   {
      SnowPage page = (SnowPage)o;
      // Zero means the metadata has not been read; one read fills all fields.
      if (page.widthPixels == 0) retrievePageMetaData(page);
      if (page.permanentRotation == 90 || page.permanentRotation == 270)
      {
         return (double)page.heightPixels / getPageXResolution(o);
      }
      else
      {
         return (double)page.widthPixels / getPageXResolution(o);
      }
   }
   
   /**
    * Decides validity once and caches it. If the part's page count is already known, the page
    * number is compared with it. Otherwise Snowbnd decompresses the page just to see whether it
    * decodes, and a result of 0 means valid.
    */
   public boolean isPageValid(Object o)
   {
      SnowPage page = (SnowPage)o;
      SnowPart part = page.getPart();
      
      if (!page.validated)
      {
         if (page.document.parts.length == 0)
         {
            page.valid = false;
            page.validated = true;
            
            return false;
         }
         else if (part.pageCount > 0)
         {
            page.valid = (part.getPageCount() >= page.getPartPageNumber());
         }
         else 
         {
            Snowbnd bitmapImage = newSnowbnd(part.getMimeType());
            
            DataInputStream diStream = (new DataInputStream(part.getData().getInputStream()));
            // A 16 by 16 decompressed size keeps the trial decode cheap.
            bitmapImage.IMGLOW_set_decompsize(16, 16);
            int rc = bitmapImage.IMG_decompress_bitmap(diStream, page.getPartPageNumber()-1);
            
            // free the temporary bitmap object
            bitmapImage.finalize();
            
            // -1 raises OutOfMemoryError; any other nonzero result marks the page invalid without
            // an exception.
            if (isOutOfMemoryRC(rc))
            {
               throw new OutOfMemoryError(getMessageForSnowRC(rc));
            }
            else
            {
               page.valid = (rc == 0);
            }
         }
         
         page.validated = true;
      } 
      
      return page.valid;
   }
   
   /**
    * Height in inches as displayed, swapping to the width pixels for 90 and 270 degrees, like
    * getPageWidth.
    */
   public double getPageHeight(Object o)
   {
      SnowPage page = (SnowPage)o;
      if (page.heightPixels == 0) retrievePageMetaData(page);
      if (page.permanentRotation == 90 || page.permanentRotation == 270)
      {
         return (double)page.widthPixels / getPageYResolution(o);
      }
      else
      {
         return (double)page.heightPixels / getPageYResolution(o);
      }
   }
   
   /**
    * Resolution along the displayed horizontal axis, so with 90 or 270 degrees of permanent
    * rotation it is the stored y resolution; getPageYResolution mirrors this.
    */
   public int getPageXResolution(Object o)
   {      
      SnowPage page = (SnowPage)o;
      if (page.xResolution == 0) retrievePageMetaData(page);
      if (page.permanentRotation == 90 || page.permanentRotation == 270)
      {
         return page.yResolution;
      }
      else
      {
         return page.xResolution;
      }
   }
   
   public int getPageYResolution(Object o)
   {      
      SnowPage page = (SnowPage)o;
      if (page.yResolution == 0) retrievePageMetaData(page);
      if (page.permanentRotation == 90 || page.permanentRotation == 270)
      {
         return page.xResolution;
      }
      else
      {
         return page.yResolution;
      }
   }
   
   private int getBitsPerPixel(Object o)
   {
      SnowPage page = (SnowPage)o;
      if (page.bitsPerPixel == 0) retrievePageMetaData(page);
      return page.bitsPerPixel;
   }
   
   /**
    * drawPage and getPageImage multiply inches by this one value, so both axes get the same pixel
    * density. Example: 200 by 100 dpi on 8.5 by 11 inches gives 1700 by 2200 pixels at scale 1.
    */
   int getMaxResolution(Object page)
   {
      return Math.max(getPageXResolution(page), getPageYResolution(page));
   }
   
   /**
    * Fills size, resolution and depth for a page. Text documents get a fixed 8.5 by 11 inch page
    * at 96 dpi, 1 bit deep, without reading any data. Other pages are probed with Snowbnd file
    * info, where a negative value from any getter is an error code. Holding the document monitor
    * keeps this from running alongside rendering of the same document.
    */
   private void retrievePageMetaData(SnowPage page)
   {
      SnowDocument document = page.document;
      synchronized (document)
      {
         // need to delete with finalize rather than GC (no destructors!)
         if (document.mimeType.equals("text/plain"))
         {
            page.xResolution = DEFAULT_DPI;
            page.yResolution = DEFAULT_DPI;
            page.widthPixels = (int)(DEFAULT_PAGE_WIDTH * page.xResolution);
            page.heightPixels = (int)(DEFAULT_PAGE_HEIGHT * page.yResolution);
            page.bitsPerPixel = 1;
         }
         else
         {
            Snowbnd bitmapImage = newSnowbnd(page.getPart().getMimeType());
            
            DataInputStream diStream = (new DataInputStream(page.getPart().getData().getInputStream()));
            
            // Page index is 0-based, hence the -1.
            int fileInfoRC = bitmapImage.IMGLOW_get_fileinfo(diStream, page.getPartPageNumber()-1);
            
            if (fileInfoRC < 0)
            {
               if (isOutOfMemoryRC(fileInfoRC))
               {
                  throw new OutOfMemoryError(getMessageForSnowRC(fileInfoRC));
               }
               else
               {
                  throw new CMBDocumentEngineException(getMessageForSnowRC(fileInfoRC));
               }
            }
            
            int xdpi = bitmapImage.getXdpi();
            if (xdpi < 0)
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(xdpi));
            }
            else
            {
               page.xResolution = xdpi;
            }
            
            // A resolution of 0 or 1 is treated as missing and replaced by 96.
            if (page.xResolution <= 1) page.xResolution = DEFAULT_DPI;
            
            
            int width = bitmapImage.getWidth();
            if (width < 0)
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(width));
            }
            else
            {
               page.widthPixels = width;
            }
            
            // Zero width falls back to 8.5 inches at 96 dpi, 816 pixels. For PDF the width is then
            // rescaled to 96 dpi: 1700 pixels reported at 200 dpi become 1700 × 96 / 200 = 816.
            if (page.widthPixels == 0) page.widthPixels = (int)(DEFAULT_PAGE_WIDTH * DEFAULT_DPI);
            
            // PDF page sizes are scaled to DEFAULT_DPI
            if (document.mimeType.equals("application/pdf")) page.widthPixels *= (DEFAULT_DPI / (double)page.xResolution);
            
            int ydpi = bitmapImage.getYdpi();
            if (ydpi < 0)
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(ydpi));
            }
            else
            {
               page.yResolution = ydpi;
            }
            
            if (page.yResolution <= 1) page.yResolution = DEFAULT_DPI;
            
            int height = bitmapImage.getHeight();
            if (height < 0)
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(height));
            }
            else
            {
               page.heightPixels = height; 
            }
            
            if (page.heightPixels == 0) page.heightPixels = (int)(DEFAULT_PAGE_HEIGHT * DEFAULT_DPI);
            
            // Same rescaling for PDF height: 2200 pixels at 200 dpi become 1056.
            if (document.mimeType.equals("application/pdf")) page.heightPixels *= (DEFAULT_DPI / (double)page.yResolution);
            
            int bitsPerPixel = bitmapImage.getBitsPerPixel();
            if (bitsPerPixel < 0)
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(bitsPerPixel));
            }
            else
            {
               page.bitsPerPixel = bitsPerPixel; 
            }
            
            // A depth of 0 is treated as 24 bits.
            if (page.bitsPerPixel == 0) page.bitsPerPixel = 24;      
            
            // Released before the mime-type corrections below, which need no bitmap.
            bitmapImage.finalize();
            
            // correct for JPEG images, which sometimes claim they are 100 dpi and
            // should be 96 dpi
            
            if (document.mimeType.equals("image/jpeg"))
            {
               if (page.xResolution == 100) page.xResolution = 96;
               if (page.yResolution == 100) page.yResolution = 96;
            }
            // PDF pages are handled as 96 dpi, 24 bits per pixel
            else if (document.mimeType.equals("application/pdf"))
            {
              // With the PDF sizes already rescaled, forcing 96 dpi keeps the inches unchanged:
              // 816 / 96 = 8.5.
              page.xResolution = DEFAULT_DPI;
              page.yResolution = DEFAULT_DPI;
              page.bitsPerPixel = 24;
            }
         }
      }
   }
   
   /**
    * Paints the part of the page inside the graphics clip at the given scale and quarter-turn
    * rotation code 0 to 3, then paints redactions and, when asked, annotations over it. The static
    * drawPageSnowbnd is reused when the same part page was drawn last, so only the first draw of a
    * page decompresses; inversion, contrast, brightness and angle are applied to that shared
    * bitmap on every call. The document monitor is held first and then the bitmap's monitor.
    */
   public void drawPage(Object o, 
   int rotation, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness, 
   Graphics2D graphics)
   {
      SnowPage page = (SnowPage)o;
      synchronized (page.document)
      {
         double pageWidth = getPageWidth(page);
         double pageHeight = getPageHeight(page);
         
         int pageResolution = getMaxResolution(page);
         
         // Destination pixels are inches × highest resolution × scale. Example: 8.5 by 11 inches
         // at 300 dpi and scale 0.5 give 1275 by 1650.
         int destinationWidth = (int)(pageResolution * pageWidth * scale);
         int destinationHeight = (int)(pageResolution * pageHeight * scale);
         
         // if 1 or 3 switch height and width
         if (rotation == 1 || rotation == 3)
         {
            int t = destinationWidth;
            destinationWidth = destinationHeight;
            destinationHeight = t;
         }
         
         // Adds the view rotation to the permanent rotation. Example: a permanent 270 with code 2
         // gives 450, reduced to 90.
         int totalRotation = page.permanentRotation;
         
         if (rotation == 0)
            totalRotation += 0;
         else if (rotation == 1)
            totalRotation += 90; 
         else if (rotation == 2)
            totalRotation += 180;
         else if (rotation == 3)
            totalRotation += 270;
         
         totalRotation %= 360;
         
         SnowPart part = page.getPart();
         
         // The shared bitmap is created only once, with the settings newSnowbnd chooses for the
         // mime type of the first part ever drawn. Only UTF-8 input is set again for each part.
         if (drawPageSnowbnd == null)
         {
            drawPageSnowbnd = newSnowbnd(part.getMimeType());
         }
         // Draws of different documents hold different document monitors, so this lock keeps them
         // from using the shared bitmap at once.
         synchronized (drawPageSnowbnd)
         {
            int partPageNumber = page.getPartPageNumber();
            // Decompresses only when the requested part page differs from the one that the shared
            // bitmap holds.
            if (part != lastDrawnPart || partPageNumber != lastDrawnPageNumber)
            {
               DataInputStream diStream = (new DataInputStream(part.getData().getInputStream()));
               drawPageSnowbnd.IMGLOW_set_UTF_8("text/plain".equals(part.getMimeType()) ? 1 : 0);
               
               // reduce the decompressed size so that the bitmap stays within MAX_IMAGE_BYTES
               drawPageAdjustFactor = Math.max(page.widthPixels * page.heightPixels * (page.bitsPerPixel / 8) / (double)MAX_IMAGE_BYTES, 1);
               
               // if size adjustment is necessary, specify the decompressed size
               if (drawPageAdjustFactor != 1)
               {
                  // Example: 2550 × 3300 pixels at 24 bits is 25,245,000 bytes, a factor of about
                  // 1.505, so the page is decompressed at 1694 × 2193. For 1-bit pages
                  // bitsPerPixel / 8 is 0, so the factor stays 1.
                  drawPageSnowbnd.IMGLOW_set_decompsize((int)(page.widthPixels / drawPageAdjustFactor), (int)(page.heightPixels / drawPageAdjustFactor));
               }
               
               // partPageNumber - 1 because Snowbnd pages start at 0.
               int rc = drawPageSnowbnd.IMG_decompress_bitmap(diStream, partPageNumber-1);
               
               if (rc != 0)
               {
                  // The failed page is marked invalid before the exception, so later isPageValid
                  // and getPageImage calls see it without decoding again.
                  page.valid = false;
                  page.validated = true;
                  
                  // clear the destination area
                  graphics.fillRect(0, 0, destinationWidth, destinationHeight);
                  if (isOutOfMemoryRC(rc))
                  {
                     throw new OutOfMemoryError(getMessageForSnowRC(rc));
                  }
                  else
                  {
                     throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
                  }
               }
               
               // Recorded only after a successful decode, so a failure forces a new attempt on the
               // next call; a fresh decode is never inverted.
               lastDrawnPart = part;
               lastDrawnPageNumber = partPageNumber;
               lastDrawnPageInverted = false;
               
               page.valid = true;
               page.validated = true;
               
               // PDF and text are rendered at PDF_DPI and TEXT_DPI rather than at
               // DEFAULT_DPI, so the adjustment must be scaled
               if (part.getMimeType().equals("application/pdf"))
               {
                  // Example: a PDF factor of 1.505 becomes 1.505 × 96 / 200 ≈ 0.722, so crop
                  // coordinates grow to match the 200 dpi rendering.
                  drawPageAdjustFactor *= (DEFAULT_DPI / (double)PDF_DPI);
               }
               else if (part.getMimeType().equals("text/plain")) 
               {
                  // Example: a text factor of 1 becomes 96 / 192 = 0.5, which doubles crop
                  // coordinates for the 192 dpi rendering.
                  drawPageAdjustFactor *= (DEFAULT_DPI / (double)TEXT_DPI);                 
               }    
            }
            
            if (invert)
            {
               drawPageSnowbnd.alias = 0x04;
            }
            else
            {
               drawPageSnowbnd.alias = 0;
            }
            
            // IMG_invert_bitmap flips the shared bitmap in place, so it is called only when the
            // requested state differs from lastDrawnPageInverted; calling it on every draw would
            // undo the previous inversion.
            if (invertColor && lastDrawnPageInverted == false)
            { 
               drawPageSnowbnd.IMG_invert_bitmap();
               lastDrawnPageInverted = true;
            }
            else if (invertColor == false && lastDrawnPageInverted == true)
            {
               drawPageSnowbnd.IMG_invert_bitmap();
               lastDrawnPageInverted = false;
            }
            
            // default brigtness and contrast = 100. snowbound uses considerably
            // different values for default brightness and contrast (0). to set
            // technology independent values, we need to scale the 100 value
            // we get from viewer
            
            drawPageSnowbnd.IMGLOW_set_contrast((contrast - 100) * 255 / 200);
            
            // Unlike getPageImage, both values are set on every call, because the shared bitmap
            // keeps whatever was set last. Example: 150 maps to 50 × 255 / 200 = 63, and 0 maps to
            // -127, since integer division truncates toward zero.
            drawPageSnowbnd.IMGLOW_set_brightness((brightness - 100) * 255 / 200);
            
            drawPageSnowbnd.display_angle(totalRotation % 360);
            
            // The graphics must carry a clip, because its bounds decide both the crop and the
            // drawn area.
            Rectangle clipBounds = graphics.getClipBounds();
            
            // due to roundoff issues, the clip must not extend beyond
            // destinationWidth/destinationHeight
            
            if (clipBounds.x + clipBounds.width > destinationWidth)
            {
               clipBounds.width = destinationWidth - clipBounds.x;
            }
            
            if (clipBounds.y + clipBounds.height > destinationHeight)
            {
               clipBounds.height = destinationHeight - clipBounds.y;
            }
            
            // Stretches the crop rectangle's y and height by the ratio of vertical to horizontal
            // resolution; it is 1 when both are equal.
            double aspectRatio = (double)page.yResolution / (double)page.xResolution;
            int x, y, width, height;
            
            // Maps the clip, given in rotated destination space, back onto the unrotated page.
            // Example at 90 degrees with destinationWidth 600: a clip at x 10, y 20, 100 wide and
            // 50 high gives x 20, y 600 - 100 - 10 = 490, 50 wide and 100 high.
            if (totalRotation == 0)
            {
               x = clipBounds.x;
               y = clipBounds.y;
               width = clipBounds.width;
               height = clipBounds.height;
            }
            else if (totalRotation == 90)
            {
               x = clipBounds.y;
               y = destinationWidth - clipBounds.width - clipBounds.x;
               width = clipBounds.height;
               height = clipBounds.width;
            }
            else if (totalRotation == 180)
            {
               x = destinationWidth - clipBounds.width - clipBounds.x;
               y = destinationHeight - clipBounds.height - clipBounds.y;
               width = clipBounds.width;
               height = clipBounds.height;
            }
            else // totalRotation == 270
            {
               x = destinationHeight - clipBounds.height - clipBounds.y;
               y = clipBounds.x;
               width = clipBounds.height;
               height = clipBounds.width;
            }
            
            // Converts destination pixels to bitmap pixels. Example: scale 0.5 and factor 1 give
            // 2, so destination x 20 becomes bitmap x 40.
            double adjust = (1.0 / scale / drawPageAdjustFactor);
            
            drawPageSnowbnd.IMG_set_croprect((int)(x * adjust), 
            (int)(y * adjust * aspectRatio),
            (int)(width * adjust), 
            (int)(height * adjust * aspectRatio));
            
            // Draws the cropped region into the clip rectangle, using the angle set by
            // display_angle.
            drawPageSnowbnd.IMG_display_bitmap(graphics, 
            clipBounds.x, clipBounds.y, 
            clipBounds.width, clipBounds.height);
            
            // Saved so the overlay rotation and scale can be undone; the caller's graphics gets
            // its transform back at the end.
            AffineTransform savedTransform = graphics.getTransform();
            
            // The overlay transforms below are written in the page's unrotated width and height.
            if (totalRotation == 90 || totalRotation == 270)
            {
               int t = destinationWidth;
               destinationWidth = destinationHeight;
               destinationHeight = t;
            }

            // Turns the graphics so that overlays drawn in unrotated page coordinates land on the
            // rotated image. For 90 and 270 it moves to the center, turns, moves back with the
            // sides swapped and shifts by their difference; 180 is one turn about the center.
            if (totalRotation == 90)
            {
               graphics.translate(destinationWidth / 2, destinationHeight / 2);
               graphics.rotate(Math.PI / 2);
               graphics.translate(-destinationHeight / 2, -destinationWidth / 2);
               graphics.translate(0, -destinationHeight + destinationWidth);
            }
            else if (totalRotation == 180)
            {
               graphics.rotate(Math.PI, destinationWidth / 2, destinationHeight / 2);
            }
            else if (totalRotation == 270)
            {
               graphics.translate(destinationWidth / 2, destinationHeight / 2);
               graphics.rotate(3 * Math.PI / 2);
               graphics.translate(-destinationHeight / 2, -destinationWidth / 2);
               graphics.translate(destinationHeight - destinationWidth, 0);
            }
            
            // Redaction and annotation coordinates are page pixels at scale 1.
            graphics.scale(scale, scale);
            
            for (int i=0; i<page.redactions.size(); i++)
            {
               Rectangle r = (Rectangle)page.redactions.get(i);
               graphics.setColor(Color.black);
               graphics.fillRect(r.x, r.y, r.width, r.height);
            }
            
            if (page.document.annotationSet != null && showAnnotations) 
            {
               CMBPageAnnotation pageAnnotations[] = page.document.annotationSet.getPageAnnotations(page.originalPageNumber);
               
               // Drawn from last to first, so the first annotation in the array ends up on top.
               for (int i=pageAnnotations.length-1; i>=0; i--)
               {
                  pageAnnotations[i].draw(graphics);
               }
            }
            
            graphics.setTransform(savedTransform);
         }
      }
   }
   
   /**
    * Ignores the rendering arguments and reports the configured property.
    */
   public boolean useDrawPage(Object o, 
   int quality, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness)
   {
      return useDrawPage;
   }
   
   /**
    * Renders the whole page into a new BufferedImage with its own bitmap, so it shares no state
    * with drawPage. The page is decompressed at a reduced size when the scale or the byte bound
    * calls for it, then drawn to fill the image, and redactions and annotations are painted over
    * it as in drawPage.
    */
   public Image getPageImage(Object o, 
   int rotation, 
   double scale, 
   boolean invert, 
   boolean invertColor,
   boolean showAnnotations,
   int contrast, 
   int brightness)
   {
      SnowPage page = (SnowPage)o;
      synchronized (page.document)
      {
         // A page already known to be invalid yields null rather than an exception.
         if (page.validated && !page.valid) return null;
         
         SnowPart part = page.getPart();
         
         Snowbnd bitmapImage = newSnowbnd(part.getMimeType());
         
         int partPageNumber = page.getPartPageNumber();
         double adjustedScale = scale;
         
         // if our bitmap is going to be larger than MAX_IMAGE_BYTES, then reduce the size.
         int image_size = (int)(page.widthPixels * page.heightPixels * (page.bitsPerPixel/8) * adjustedScale * adjustedScale);
         // Example: 2550 × 3300 at 24 bits and scale 1 is 25,245,000 bytes, so the scale becomes
         // 16,777,216 / 25,245,000 ≈ 0.665. The clamp that follows keeps it between 0.125 and 1.
         if (image_size > MAX_IMAGE_BYTES)
         {
            adjustedScale *= MAX_IMAGE_BYTES / (double)image_size;
         }
         
         // cap the size of the bitmap to avoid running out of memory or other nasty conditions.
         adjustedScale = Math.min(Math.max(adjustedScale, 0.125), 1);
         
         // a few tweaks for certain document types
         if (part.getMimeType().equals("application/dicom")) 
         {
            // DICOM parts and 4-bit pages are always decompressed at full size, overriding any
            // reduction.
            adjustedScale = 1;
         }
         
         if (page.bitsPerPixel == 4)
         {
            adjustedScale = 1;
         }
         
         // if size adjustment is necessary, specify the decompressed size
         if (adjustedScale < 1)
         {
            // Lowering the PDF input dpi by the same factor keeps the rasterized page near the
            // target size: at 0.5 it becomes 100 dpi.
            if (part.getMimeType().equals("application/pdf"))
            {
               bitmapImage.IMGLOW_set_pdf_input((int)(PDF_DPI * adjustedScale), PDF_PIXEL_DEPTH);
            }           
            // Example: 2550 × 3300 at 0.5 is decompressed as 1275 × 1650.
            bitmapImage.IMGLOW_set_decompsize((int)(page.widthPixels * adjustedScale), (int)(page.heightPixels * adjustedScale));
         }
         
         DataInputStream diStream = (new DataInputStream(part.getData().getInputStream()));
         int rc = bitmapImage.IMG_decompress_bitmap(diStream, partPageNumber-1);
         
         if (rc != 0)
         {
            if (isOutOfMemoryRC(rc))
            {
               throw new OutOfMemoryError(getMessageForSnowRC(rc));
            }
            else
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
            }
         }
         
         int pageResolution = getMaxResolution(page);
         
         double pageWidth = getPageWidth(page);
         double pageHeight = getPageHeight(page);
         
         // the image dimensions must be at least 1
         int destinationWidth = Math.max((int)(pageResolution * pageWidth * scale), 1);
         int destinationHeight = Math.max((int)(pageResolution * pageHeight * scale), 1);
         
         // These keep the unrotated width and height (getPageWidth and getPageHeight already swap
         // them for a quarter turn of permanent rotation). The rotation transforms below are
         // written in terms of the page's unrotated orientation.
         boolean quarterTurned = page.permanentRotation == 90 || page.permanentRotation == 270;
         int unrotatedWidth = quarterTurned ? destinationHeight : destinationWidth;
         int unrotatedHeight = quarterTurned ? destinationWidth : destinationHeight;
         
         // if 1 or 3 switch height and width
         if (rotation == 1 || rotation == 3)
         {
            int t = destinationWidth;
            destinationWidth = destinationHeight;
            destinationHeight = t;
         }
         
         BufferedImage image = null;
         
         // only use the gray image type if page is 1bpp and no annotations are shown
         if (page.bitsPerPixel == 1 && !showAnnotations)
         {
            // gray
            image = new BufferedImage(destinationWidth, 
            destinationHeight, 
            BufferedImage.TYPE_BYTE_GRAY);
         }
         else
         {
            // Example: 2000 × 2000 gives 16,000,000, which fits and gets 3-byte BGR; 2100 × 2100
            // gives 17,640,000 and falls back to the indexed type.
            if (4 * destinationWidth * destinationHeight <= MAX_IMAGE_BYTES)
            {
               // color - best quality
               image = new BufferedImage(destinationWidth, 
               destinationHeight, 
               BufferedImage.TYPE_3BYTE_BGR);
            }
            else
            {
               // indexed color - least memory
               image = new BufferedImage(destinationWidth, 
               destinationHeight, 
               BufferedImage.TYPE_BYTE_INDEXED);
            }
         }
         Graphics2D graphics = (Graphics2D) image.getGraphics();
         
         int totalRotation = page.permanentRotation;
         
         if (rotation == 0)
            totalRotation += 0;
         else if (rotation == 1)
            totalRotation += 90; 
         else if (rotation == 2)
            totalRotation += 180;
         else if (rotation == 3)
            totalRotation += 270;
         
         totalRotation %= 360;
         bitmapImage.display_angle(totalRotation % 360);
         
         // The bitmap is fresh and never inverted, so one call inverts it; no state tracking is
         // needed, unlike drawPage.
         if (invertColor)
         {
            bitmapImage.IMG_invert_bitmap();
         }
         
         if (invert)
         {
            bitmapImage.alias = 0x04;
         }
         else
         {
            bitmapImage.alias = 0;
         }
         
         // default brigtness and contrast = 100. snowbound uses considerably
         // different values for default brightness and contrast (0). to set
         // technology independent values, we need to scale the 100 value
         // we get from viewer
         
         if (contrast != 100)
            bitmapImage.IMGLOW_set_contrast((contrast - 100) * 255 / 200);
         
         // Only non-default values are sent, because a fresh bitmap starts at its defaults.
         if (brightness != 100)
            bitmapImage.IMGLOW_set_brightness((brightness - 100) * 255 / 200);
         
         // Draws the whole bitmap over the full image area.
         int result  = bitmapImage.IMG_display_bitmap(graphics, 0, 0, image.getWidth(), image.getHeight());
         
         if (result != 0)
         {
            if (isOutOfMemoryRC(result))
            {
               throw new OutOfMemoryError(getMessageForSnowRC(result));
            }
            else
            {
               throw new CMBDocumentEngineException(getMessageForSnowRC(result));
            }
         }
         
         // free the temporary bitmap object
         bitmapImage.finalize();
         
         // Uses the unrotated sizes computed earlier rather than destinationWidth and
         // destinationHeight, which may have been swapped for the view rotation.
         if (totalRotation == 90)
         {
            graphics.translate(unrotatedWidth / 2, unrotatedHeight / 2);
            graphics.rotate(Math.PI / 2);
            graphics.translate(-unrotatedHeight / 2, -unrotatedWidth / 2);
            graphics.translate(0, -unrotatedHeight + unrotatedWidth);
         }
         else if (totalRotation == 180)
         {
            graphics.rotate(Math.PI, unrotatedWidth / 2, unrotatedHeight / 2);
         }
         else if (totalRotation == 270)
         {
            graphics.translate(unrotatedWidth / 2, unrotatedHeight / 2);
            graphics.rotate(3 * Math.PI / 2);
            graphics.translate(-unrotatedHeight / 2, -unrotatedWidth / 2);
            graphics.translate(unrotatedHeight - unrotatedWidth, 0);
         }
         
         graphics.scale(scale, scale);
         
         for (int i=0; i<page.redactions.size(); i++)
         {
            Rectangle r = (Rectangle)page.redactions.get(i);
            graphics.setColor(Color.black);
            graphics.fillRect(r.x, r.y, r.width, r.height);
         }
         
         if (page.document.annotationSet != null && showAnnotations) 
         {
            CMBPageAnnotation pageAnnotations[] = page.document.annotationSet.getPageAnnotations(page.originalPageNumber);
            
            for (int i=pageAnnotations.length-1; i>=0; i--)
            {
               pageAnnotations[i].draw(graphics);
            }
         }
         
         // The drawing stays in the image after its graphics is disposed.
         graphics.dispose();
         
         return image;
      }
   }
   
   /**
    * When drawPage is in use, the limit is 960 divided by the page's highest resolution: 10 at 96
    * dpi, 3.2 at 300 dpi. Otherwise it is log2 of how many times a 4-bytes-per-pixel page fits
    * into 64 MiB, and at least 1.
    */
   public double getPageMaxScale(Object o, String mimeType)
   {
      if (useDrawPage)
      {
         return 960.0 / Math.max(getPageXResolution(o), getPageYResolution(o));
      }
      else
      {
         SnowPage page = (SnowPage)o;
         int pageWidthPixels = (int)(getPageXResolution(page) * getPageWidth(page));
         int pageHeightPixels = (int)(getPageYResolution(page) * getPageHeight(page));
         
         int pageMaxBytes = pageWidthPixels * pageHeightPixels * 4;
         
         // 67108864 / Math.max(...) is integer division. Example: 816 × 1056 × 4 = 3,446,784
         // bytes; 67,108,864 / 3,446,784 truncates to 19, and log2(19) ≈ 4.25. A page over 64 MiB
         // gives 0, whose log is negative infinity, so the result is 1.
         return Math.max((Math.log(67108864 / Math.max(pageMaxBytes, 1024)) / Math.log(2)), 1);
      }
   }
   
   /**
    * Pages can be shown down to one hundredth of their size.
    */
   public double getPageMinScale(Object page, String mimeType)
   {
      return (double)1/100;
   }
   
   /**
    * Page rearranging is refused only for PDF documents.
    */
   public boolean canManipulatePages(Object o)
   {
      SnowDocument document = (SnowDocument)o;
      
      if (document.mimeType.equals("application/pdf"))
      {
         return false;
      }
      else
      {
         return true;
      }
   }
   
   /**
    * Creates an empty document for assembling pages with copyPages or movePages. It has no parts
    * and is marked fully loaded, so loadPage hands out only the pages placed into it, and those
    * pages keep reading data from their own source documents. Its image/tiff type is what
    * canManipulatePages and canFind see.
    */
   public Object createDocument()
   {
      SnowDocument document = new SnowDocument();
      document.allPagesLoaded = true;
      document.parts = new SnowPart[0];
      document.pageCount = 0;
      document.mimeType = "image/tiff";
      
      return document;
   }
   
   /**
    * Deletes pages startPage to endPage, inclusive and 1-based, and renumbers the rest downward.
    * Example: in 10 pages, deleting 3 to 4 removes keys 3 and 4, moves pages 5 to 10 onto keys 3
    * to 8, and leaves pageCount at 8. Pages keep their originalPageNumber, so they still find
    * their data and annotations.
    */
   public void deletePages(Object o, int startPage, int endPage)
   {
      SnowDocument document = (SnowDocument)o;
      
      // Every page needs an entry in the table before renumbering, because the loop moves entries
      // by key.
      loadAllPages(document);
      
      for (int i=startPage; i<=document.pageCount; i++)
      {
         Integer i1 = new Integer(i);
         if (i <= endPage)
         {
            document.loadedPages.remove(i1);        
         }
         else
         {
            SnowPage snowPage = (SnowPage)document.loadedPages.remove(i1);
            document.loadedPages.put(new Integer(i - (endPage-startPage+1)), snowPage);
         }
      }
      document.pageCount -= (endPage-startPage+1);
   }
   
   
   /**
    * Copies source pages copyStartPage to copyEndPage so that the first copy lands at
    * copyTargetPage, shifting later target pages up.
    */
   public void copyPages(Object o1, 
   int copyStartPage, 
   int copyEndPage, 
   Object o2, 
   int copyTargetPage,
   boolean interParts)
   {
      SnowDocument sourceDocument = (SnowDocument)o1;
      SnowDocument targetDocument = (SnowDocument)o2;
      
      loadAllPages(sourceDocument);
      loadAllPages(targetDocument);
      
      for (int i=copyStartPage; i<=copyEndPage; i++)
      {
         // Within one document, the pages copied so far have shifted the source pages at or after
         // the target up by their number.
         int shift = (sourceDocument == targetDocument && i >= copyTargetPage) ? i - copyStartPage : 0;
         // Example in one document: copying pages 2 to 3 to position 1 first copies page 2 to
         // position 1, which pushes the old page 3 to 4, so the second step copies page 3 + 1 = 4
         // to position 2.
         copyPage(sourceDocument, i + shift, targetDocument, copyTargetPage + i - copyStartPage);
      }
      
   }
   
   /**
    * Moves target pages from the end down to targetPageNumber up by one, then inserts a shallow
    * clone of the source page. Working from the end keeps keys from being overwritten. The clone
    * keeps its source document, so it renders from the source's parts.
    */
   private void copyPage(SnowDocument sourceDocument, int sourcePageNumber, SnowDocument targetDocument, int targetPageNumber)
   {
      SnowPage sourcePage = (SnowPage)sourceDocument.loadedPages.get(new Integer(sourcePageNumber));
      SnowPage targetPage = (SnowPage)sourcePage.clone();
      
      for (int i=targetDocument.pageCount; i>=targetPageNumber; i--)
      {
         SnowPage tempPage = (SnowPage)targetDocument.loadedPages.remove(new Integer(i));
         targetDocument.loadedPages.put(new Integer(i+1), tempPage);
      }
      
      targetDocument.loadedPages.put(new Integer(targetPageNumber), targetPage);
      targetDocument.pageCount++;
   }
   
   /**
    * Moves a range the way copyPages copies one, but removes each page from the source, so the
    * source closes its gap after every step.
    */
   public void movePages(Object o1, 
   int copyStartPage, 
   int copyEndPage, 
   Object o2, 
   int copyTargetPage,
   boolean interParts)
   {
      SnowDocument sourceDocument = (SnowDocument)o1;
      SnowDocument targetDocument = (SnowDocument)o2;
      
      loadAllPages(sourceDocument);
      loadAllPages(targetDocument);
      
      // A range moved to a target inside itself, within one document, is already in place.
      if (sourceDocument == targetDocument && copyTargetPage > copyStartPage && copyTargetPage <= copyEndPage) return;
      
      // Each move closes the source's gap, so the next page of the range is again at copyStartPage,
      // unless the moved pages were put back in front of it within the same document. Pages moved
      // behind the range within one document go before the page that was at copyTargetPage.
      boolean sameBefore = sourceDocument == targetDocument && copyTargetPage <= copyStartPage;
      boolean sameAfter = sourceDocument == targetDocument && copyTargetPage > copyEndPage;
      for (int i=copyStartPage; i<=copyEndPage; i++)
      {
         // Example in a 7-page document, moving pages 2 to 3 to position 6: both steps move the
         // page now at 2 to position 5, giving 1, 4, 5, 2, 3, 6, 7. Moving pages 4 to 5 to
         // position 2 moves page 4 to 2 and then page 5 to 3, giving 1, 4, 5, 2, 3, 6, 7.
         movePage(sourceDocument, sameBefore ? i : copyStartPage, targetDocument, sameAfter ? copyTargetPage - 1 : copyTargetPage + i - copyStartPage);
      }
   }
   
   /**
    * Removes the page, shifts later source pages down by one, then shifts target pages from
    * targetPageNumber up and inserts the page. When both documents are the same, targetPageNumber
    * refers to positions after the removal.
    */
   public void movePage(SnowDocument sourceDocument, int sourcePageNumber, SnowDocument targetDocument, int targetPageNumber)
   {
      SnowPage sourcePage = (SnowPage)sourceDocument.loadedPages.remove(new Integer(sourcePageNumber));
      
      for (int i=sourcePageNumber+1; i<=sourceDocument.pageCount; i++)
      {
         SnowPage tempPage = (SnowPage)sourceDocument.loadedPages.remove(new Integer(i));
         sourceDocument.loadedPages.put(new Integer(i-1), tempPage);
      }
      sourceDocument.pageCount--;
      
      for (int i=targetDocument.pageCount; i>=targetPageNumber; i--)
      {
         SnowPage tempPage = (SnowPage)targetDocument.loadedPages.remove(new Integer(i));
         targetDocument.loadedPages.put(new Integer(i+1), tempPage);
      }
      
      targetDocument.loadedPages.put(new Integer(targetPageNumber), sourcePage);
      targetDocument.pageCount++;
   }
   
   /**
    * Gives every page of a document built from parts a SnowPage in the table and then sets
    * allPagesLoaded, after which pageCount is kept by the page operations instead of being summed
    * from the parts. Documents from createDocument are already marked and are skipped.
    */
   private void loadAllPages(SnowDocument document)
   {
      if (!document.allPagesLoaded)
      {
         try
         {
            if (document.parts.length > 0 && document.pageCount == 0)
            {
               // Computes pageCount from the parts before the loop needs it.
               getNumberOfPages(document);
            }
            
            for (int i=0; i<document.pageCount; i++)
            {
               Integer pageNumber = new Integer(document.pageCount);
               
               if (!document.loadedPages.contains(pageNumber))
               {
                  // loadPage returns the cached page when one exists, so pages already rotated or
                  // redacted keep their state.
                  loadPage(document, i+1);   
               }
            }
         }
         catch (IOException e)
         {
            // this shouldn't actually happen
            throw new CMBDocumentEngineException(e.getMessage(), e);
         }
         // Set only after the loop, so an exception leaves the document unmarked.
         document.allPagesLoaded = true;
      }
   }
   
   /**
    * Codes 1, 2 and 3 add 90, 180 and 270 degrees; any other code leaves the angle unchanged.
    * Example: 270 plus code 2 gives 450, stored as 90.
    */
   public void rotatePage(Object o, int rotation)
   {
      SnowPage page = (SnowPage)o;
      
      if (rotation == 1)
         page.permanentRotation += 90; 
      else if (rotation == 2)
         page.permanentRotation += 180; 
      else if (rotation == 3)
         page.permanentRotation += 270; 
      
      page.permanentRotation %= 360;
   }
   
   /**
    * text/html is accepted because the four-argument writeDocument emits an HTML page list for it.
    */
   public boolean canWriteDocument(String partMimeType, String viewerMimeType)
   {
      if (viewerMimeType.equals("image/tiff"))
         return true;
      if (viewerMimeType.equals("image/tif"))
         return true;
      if (viewerMimeType.equals("image/jpeg"))
         return true;
      if (viewerMimeType.equals("image/jpg"))
         return true;
      if (viewerMimeType.equals("image/gif"))
         return true;
      if (viewerMimeType.equals("image/bmp"))
         return true;
      if (viewerMimeType.equals("image/png"))
         return true;
      if (viewerMimeType.equals("application/vnd.ibm.modcap"))
         return false;
      if (viewerMimeType.equals("application/pdf"))
         return true;
      if (viewerMimeType.equals("text/plain"))
         return false;
      if (viewerMimeType.equals("image/pcx"))
         return true;
      if(viewerMimeType.equals("text/html"))
         return true;
      return false;
   }
   
   /**
    * Writes without annotation markup and without dithering.
    */
   public void writeDocument(Object o, String viewerMimeType, OutputStream os) throws IOException
   {
      writeDocument(o, false, false, viewerMimeType, os);
   }
   
   /**
    * Decodes every page with Snowbnd, saves each to one temporary file with the format code for
    * the target mime type, then copies that file to the stream. Pages that carry redactions, or
    * annotations when textMarkup is set, are first drawn with their overlays into a BufferedImage,
    * which is loaded into a fresh bitmap. Other pages are saved from the decoded bitmap, turned by
    * their permanent rotation. Documents of more than one page are refused for gif, jpeg, png, pcx
    * and bmp.
    */
   public void writeDocument(Object o,
   boolean textMarkup,
   boolean dither,
   String supportedMimeType, 
   OutputStream os) throws IOException
   {
      SnowDocument document = (SnowDocument)o;
      
      if ((getNumberOfPages(document) > 1) && 
      (supportedMimeType.equals("image/gif") || 
      supportedMimeType.equals("image/jpeg") ||
      supportedMimeType.equals("image/png") ||
      supportedMimeType.equals("image/pcx") ||
      supportedMimeType.equals("image/bmp")))
      {
         throw new CMBDocumentEngineException(PViewerUtilities.getMessage("SnowboundEngine.multipageToImageWrite", new String[] { supportedMimeType }));
      }
      
      synchronized (document)
      {
         loadAllPages(document);
         
         // Every page is saved to this one path. The finally block deletes the file and raises an
         // IOException if it cannot.
         File file = File.createTempFile("cmbview", "tmp");
         
         BufferedInputStream bufferedInputStream = null;
         try
         {
            for (int i=1; i<=document.pageCount; i++)
            {
               // After loadAllPages, pages 1 to pageCount are all in the table.
               SnowPage page = (SnowPage)document.loadedPages.get(new Integer(i));
               
               SnowPart part = page.getPart();
               Snowbnd bitmapImage = newSnowbnd(part.getMimeType());
               
               DataInputStream diStream = (new DataInputStream(part.getData().getInputStream()));
               
               double multiplier = 1;
               
               if (part.getMimeType().equals("application/pdf"))
               {
                  // PDF pages were sized at 96 dpi, so the multiplier 200 / 96 ≈ 2.083 brings a
                  // re-rendered page back to PDF_DPI: 816 pixels become about 1700.
                  multiplier *= PDF_DPI / (double)DEFAULT_DPI;
               }
               
               int rc = bitmapImage.IMG_decompress_bitmap(diStream, page.getPartPageNumber()-1);
               
               if (rc != 0)
               {
                  // A page that fails to decode is marked invalid before the write is abandoned.
                  page.valid = false;
                  page.validated = true;
                  
                  if (isOutOfMemoryRC(rc))
                  {
                     throw new OutOfMemoryError(getMessageForSnowRC(rc));
                  }
                  else
                  {
                     throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
                  }
               }
               
               page.valid = true;
               page.validated = true;
               
               // set the pdf output page size in points
               if (part.getMimeType().equals("application/pdf"))
               {
                  // The PDF output size is given in points, 72 per inch, of the page as it is turned.
                  // Example: 8.5 x 11 inches gives 612 x 792 points.
                  bitmapImage.IMGLOW_set_pdf_output((int)Math.round(getPageWidth(page) * 72), (int)Math.round(getPageHeight(page) * 72));
               }
               
               // By operator precedence the test reads as (textMarkup and annotations exist and
               // this page has some) or redactions exist, so a redacted page is re-rendered even
               // without textMarkup.
               if ((textMarkup) && (page.document.annotationSet != null) && page.document.annotationSet.getPageAnnotations(page.originalPageNumber).length > 0 ||
               (page.redactions.size() > 0))
               {
                  
                  double scale = 1.0;
                  scale *= multiplier;
                  
                  // Fixed view settings: only the page's permanent rotation is applied, with no
                  // inversion or contrast change.
                  int rotation = 0;
                  boolean invert = false;
                  int contrast = 100;
                  int brightness = 100;
                  boolean invertColor = false;
                  
                  // Example for a PDF page of 8.5 inches at 96 dpi: 96 × 8.5 × 2.083 gives about
                  // 1700 pixels.
                  int destinationWidth = (int)(getPageXResolution(page) * getPageWidth(page) * scale);
                  int destinationHeight = (int)(getPageYResolution(page) * getPageHeight(page) * scale);
                  
                  // if 1 or 3 switch height and width
                  if (rotation == 1 || rotation == 3)
                  {
                     int t = destinationWidth;
                     destinationWidth = destinationHeight;
                     destinationHeight = t;
                  }
                  
                  BufferedImage image = new BufferedImage(destinationWidth, 
                  destinationHeight, 
                  BufferedImage.TYPE_3BYTE_BGR);
                  Graphics2D graphics = (Graphics2D) image.getGraphics();
                  
                  int totalRotation = page.permanentRotation;
                  
                  if (rotation == 0)
                     totalRotation += 0;
                  else if (rotation == 1)
                     totalRotation += 90; 
                  else if (rotation == 2)
                     totalRotation += 180;
                  else if (rotation == 3)
                     totalRotation += 270;
                  
                  bitmapImage.display_angle(totalRotation % 360);
                  
                  if (invertColor)
                  {
                     bitmapImage.IMG_invert_bitmap();
                  }
                  
                  if (invert)
                  {
                     bitmapImage.alias = 0x04;
                  }
                  else
                  {
                     bitmapImage.alias = 0;
                  }
                  
                  // default brigtness and contrast = 100. snowbound uses considerably
                  // different values for default brightness and contrast (0). to set
                  // technology independent values, we need to scale the 100 value
                  // we get from viewer
                  
                  if (contrast != 100)
                     bitmapImage.IMGLOW_set_contrast((contrast - 100) * 255 / 200);
                  
                  if (brightness != 100)
                     bitmapImage.IMGLOW_set_brightness((brightness - 100) * 255 / 200);
                  
                  int result  = bitmapImage.IMG_display_bitmap(graphics, 0, 0, image.getWidth(), image.getHeight());
                  
                  // free the temporary bitmap object
                  bitmapImage.finalize();
                  
                  if (result != 0) 
                  {
                     if (isOutOfMemoryRC(result))
                     {
                        throw new OutOfMemoryError(getMessageForSnowRC(result));
                     }
                     else
                     {
                        throw new CMBDocumentEngineException(getMessageForSnowRC(result));
                     }
                  }
                  
                  // The overlay transforms below are written in the page's unrotated width and height.
                  if (totalRotation == 90 || totalRotation == 270)
                  {
                     int t = destinationWidth;
                     destinationWidth = destinationHeight;
                     destinationHeight = t;
                  }

                  if (totalRotation == 90)
                  {
                     graphics.translate(destinationWidth / 2, destinationHeight / 2);
                     graphics.rotate(Math.PI / 2);
                     graphics.translate(-destinationHeight / 2, -destinationWidth / 2);
                     graphics.translate(0, -destinationHeight + destinationWidth);
                  }
                  else if (totalRotation == 180)
                  {
                     graphics.rotate(Math.PI, destinationWidth / 2, destinationHeight / 2);
                  }
                  else if (totalRotation == 270)
                  {
                     graphics.translate(destinationWidth / 2, destinationHeight / 2);
                     graphics.rotate(3 * Math.PI / 2);
                     graphics.translate(-destinationHeight / 2, -destinationWidth / 2);
                     graphics.translate(destinationHeight - destinationWidth, 0);
                  }
                  
                  graphics.scale(scale, scale);
                  
                  for (int j=0; j<page.redactions.size(); j++)
                  {
                     Rectangle r = (Rectangle)page.redactions.get(j);
                     graphics.setColor(Color.black);
                     graphics.fillRect(r.x, r.y, r.width, r.height);
                  }
                  
                  if (page.document.annotationSet != null && textMarkup) 
                  {
                     CMBPageAnnotation pageAnnotations[] = page.document.annotationSet.getPageAnnotations(page.originalPageNumber);
                     
                     for (int j=pageAnnotations.length-1; j>=0; j--)
                     {
                        pageAnnotations[j].draw(graphics);
                     }
                  }
                  
                  graphics.dispose();
                  
                  // The rendered image with its overlays replaces the decoded page; a new bitmap
                  // object receives it.
                  bitmapImage = newSnowbnd("image");
                  
                  // With dither, 1-bit pages are reduced to black and white and loaded at 1 bit,
                  // and pages of 24 bits or more are loaded at 24 bits; any other depth throws.
                  if (dither)
                  {
                     if (page.bitsPerPixel == 1)
                     {
                        ditherToBinary(image);
                        rc = bitmapImage.IMG_decompress_bitmap(image, 1);
                     }
                     else if (page.bitsPerPixel >= 24)
                     {
                        rc = bitmapImage.IMG_decompress_bitmap(image, 24);
                     }
                     else
                     {
                        throw new CMBDocumentEngineException(PViewerUtilities.getMessage("SnowboundEngine.cannotWriteWithOriginalColors"));
                     }
                  }
                  else
                  {
                     rc = bitmapImage.IMG_decompress_bitmap(image, 24);
                  }
                  
                  if (rc != 0)
                  {
                     if (isOutOfMemoryRC(rc))
                     {
                        throw new OutOfMemoryError(getMessageForSnowRC(rc));
                     }
                     else
                     {
                        throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
                     }
                  }
                  
                  image.flush();
                  
                  // The re-rendered image was enlarged for PDF, so its dpi is raised by the same
                  // factor: 96 × 2.083 = 200.
                  bitmapImage.setXdpi((int)(page.xResolution * multiplier));
                  bitmapImage.setYdpi((int)(page.yResolution * multiplier));
               }
               
               // A re-rendered page was already drawn turned by its permanent rotation.
               else if (page.permanentRotation != 0){			
                  bitmapImage.IMG_rotate_bitmap(page.permanentRotation * 100);
               }
               
               // save the file to a temporary file
               rc = bitmapImage.IMG_save_bitmap(file.getAbsolutePath(), getAppropriateImageType(supportedMimeType, bitmapImage));
               
               // free the temporary bitmap object
               bitmapImage.finalize();
               
               // Only negative save results are treated as errors here, unlike decompress and
               // display, where any nonzero result is.
               if (rc < 0)
               {
                  if (isOutOfMemoryRC(rc))
                  {
                     throw new OutOfMemoryError(getMessageForSnowRC(rc));
                  }
                  else
                  {
                     throw new CMBDocumentEngineException(getMessageForSnowRC(rc));
                  }
               }         
            }                
            
            // copy the temporary file to the output stream
            
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
            
            // Copies the temporary file to the caller's stream in 1024-byte chunks.
            byte buf[] = new byte[1024];
            int noRead = bufferedInputStream.read(buf);
            
            while (noRead != -1)
            {
               os.write(buf, 0, noRead);
               noRead = bufferedInputStream.read(buf);
            }
         }
         finally
         {
            if (bufferedInputStream != null) bufferedInputStream.close();
            if (file.exists() && !file.delete())
            {
               throw new IOException(PViewerUtilities.getMessage("DocumentEngine.tempFileDeleteFailed", new String[] { file.getAbsolutePath() } ));
            }
         }
      }
   }
   
   /**
    * @param supportedMimeType	The Mime type to be saved
    * @param bm				                The snowbound bitmap to be saved
    * @return	 	             Returns an integer representing the snowbound file format 
    */
   private int getAppropriateImageType(String supportedMimeType, Snowbnd bm)
   {
      // Returns the save format code that IMG_save_bitmap takes for the mime type. For TIFF the
      // code depends on the bitmap's depth, with 1-bit pages getting their own code. Types outside
      // this list, including text/html, throw.
      if (supportedMimeType.equals("image/gif"))
      {
         return 4;
      }
      else if (supportedMimeType.equals("image/jpeg"))
      {
         return 13;
      }
      else if (supportedMimeType.equals("image/tiff"))
      {
         int bitsPerPixel = bm.getBitsPerPixel();
         if (bitsPerPixel == 1)
         {
            return 10;
         }
         else if (bitsPerPixel == 4 || bitsPerPixel == 8)
         {
            return 9;
         }
         else
         {
            return 9;
         }
      }
      else if (supportedMimeType.equals("application/pdf"))
      {
         return 59;
      }
      else if (supportedMimeType.equals("image/pcx"))
      {
         return 2;
      }
      else if (supportedMimeType.equals("image/dcx"))
      {
         return 11;
      }
      else if (supportedMimeType.equals("image/bmp"))
      {
         return 1;
      }
      else if (supportedMimeType.equals("text/plain"))
      {
         return 38;
      }
      else if (supportedMimeType.equals("image/png"))
      {
         return 43;
      }
      else if (supportedMimeType.equals("application/afp"))
      {
         return 74;
      }
      else if (supportedMimeType.equals("application/vnd.ibm.modcap"))
      {
         return 74;
      }
      
      throw new CMBDocumentEngineException(PViewerUtilities.getMessage("DocumentEngine.mimeTypeCannotBeWritten"));
   }
   
   /**
    * Only -1 counts as out of memory; callers then throw OutOfMemoryError instead of the engine
    * exception.
    */
   private boolean isOutOfMemoryRC(int rc)
   {
      if (rc == -1)
         return true;
      else
         return false;
   }
   
   /**
    * Maps each Snowbnd return code from -1 to -38 to a localized message key; any other value is
    * reported through the unexpected message, with the number filled in.
    */
   private String getMessageForSnowRC(int rc)
   {
      if (rc == -1)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.outOfMemory");
      }
      else if (rc == -2)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.openCallFailed");
      }
      else if (rc == -3)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.badFormat");
      }
      else if (rc == -4)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.invalidString");
      }
      else if (rc == -5)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.internalProblem");
      }
      else if (rc == -6)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.cantCreateFile");
      }
      else if (rc == -7)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.unrecognizedDoc");
      }
      else if (rc == -8)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noBitmapInfo");
      }
      else if (rc == -9)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.errorWritingDisk");
      }
      else if (rc == -10)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.displayOutOfRange");
      }
      else if (rc == -11)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.pageDoesNotExist");
      }
      else if (rc == -12)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.fileTruncated");
      }
      else if (rc == -13)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.badImageHandle");
      }
      else if (rc == -14)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noImageDataOnClipboard");
      }
      else if (rc == -15)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.twainDriverNotFound");
      }
      else if (rc == -16)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.badScannerDriver");
      }
      else if (rc == -17)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.twainDriverNotFound");
      }
      else if (rc == -18)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.userCancel");
      }
      else if (rc == -19)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.evaluationCopyExpired");
      }
      else if (rc == -20)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noDesignMode");
      }
      else if (rc == -21)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.saveNotBPP");
      }
      else if (rc == -22)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.notSupportedPalettized");
      }
      else if (rc == -23)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noLZWorGIF");
      }
      else if (rc == -24)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.dllNotLoaded");
      }
      else if (rc == -25)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.onTheFlyNotSupported");
      }
      else if (rc == -26)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noTransparency");
      }
      else if (rc == -27)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.compressionNotSupported");
      }
      else if (rc == -28)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.scanningCompleted");
      }
      else if (rc == -29)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noPagesReady");
      }
      else if (rc == -30)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noDelayInAnimatedGIF");
      }
      else if (rc == -31)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.tiffTagNoFound");
      }
      else if (rc == -32)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.tiledTIFFNotValid");
      }
      else if (rc == -33)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.functionNotSupported");
      }
      else if (rc == -34)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.autofeedFailed");
      }
      else if (rc == -35)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.fastTransferNotSupported");
      }
      else if (rc == -36)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noPDFSupport");
      }
      else if (rc == -37)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.noABICSupport");
      }
      else if (rc == -38)
      {
         return PViewerUtilities.getMessage("SnowboundEngine.exception");
      }
      
      return PViewerUtilities.getMessage("SnowboundEngine.unexpected", new Object[] {
         new Integer(rc)
        });
   }
   
   /**
    * Only PNG is offered, in line with writePage, which writes PNG whatever mime type is passed.
    */
   public boolean canWritePage(Object o, String mimeType)
   {
      if (mimeType.equals("image/png")) return true;
      return false;
   }
   
   public void writePage(Object o, int rotation, double scale, boolean invert, boolean invertColor, boolean showAnnotations, OutputStream os, String mimeType) throws IOException, CMBDocumentEngineException
   {
      writePage(o, rotation, scale, invert, invertColor, showAnnotations, 100, 100, os, mimeType);
   }
   
   public void writePage(Object o, int rotation, double scale, boolean invert, boolean invertColor, boolean showAnnotations, int contrast, int brightness, OutputStream os, String mimeType) throws IOException, CMBDocumentEngineException
   {
      // getPageImage returns null for a page already marked invalid.
      BufferedImage image = (BufferedImage)getPageImage(o, rotation, scale, invert, invertColor, showAnnotations, contrast, brightness);
      
      // pages are always written as PNG
      ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
      // Closing the image output stream flushes the written bytes to os.
      ImageOutputStream ios = ImageIO.createImageOutputStream(os);
      writer.setOutput(ios); 
      writer.write(image);
      writer.dispose();
      ios.close();
   }
   
   // callback classes
   private class AnnotationServicesCallbacks extends CMBAnnotationServicesCallbacks
   {
      /**
       * Callbacks for the annotation services: tracing is off, part changes are ignored, every
       * privilege check passes and no annotation part is served, so annotations come only from the
       * stream given to loadDocument.
       */
      public boolean traceEnabled()
      {
         return false;
      }
      
      public void trace(String message)
      {
      }  
      
      // these are never going to take place in this implementation of annotations
      public int addAnnotationPart(CMBAnnotationSet annotationSet, byte[] partData) throws CMBAnnotationEngineException 
      { 
         return 0;
      }
      
      public void removeAnnotationPart(CMBAnnotationSet annotationSet, int partNumber) throws CMBAnnotationEngineException 
      {
      }
      
      public void updateAnnotationPart(CMBAnnotationSet annotationSet, byte[] partData, int partNumber) throws CMBAnnotationEngineException 
      {
      }
      
      public boolean getPrivilege(CMBAnnotationSet annotationSet, int id) throws CMBAnnotationEngineException
      { 
         return true; 
      }
      
      public InputStream getAnnotationPart(CMBAnnotationSet annotationSet, int partNumber) throws CMBAnnotationEngineException
      { 
         return null; 
      }
   }
   
   /**
    * Every document resource is a PNG page image, whatever the ID.
    */
   public String getDocumentResourceMimeType(Object o, String resourceID) throws IOException
   {      
      return "image/png";
   }
   
   /**
    * For text/html, writes one page that lists every document page as an img element sized at 96
    * dpi. The embedded script copies each image's id into its src once it scrolls into view, and
    * writeDocumentResource serves the images. Other mime types go to the regular writer without
    * markup or dithering.
    */
   public void writeDocument(Object o, String mimeType, OutputStream os, String resourcePrefix) throws IOException
   {
      if (mimeType.equals("text/html"))
      {
         // Locks the document object, as the other writers do.
         synchronized (o)
         {
            SnowDocument document = (SnowDocument)o;
            
            loadAllPages(document);
            
            PrintStream ps = new PrintStream(os);
            
            ps.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            ps.println("<html>");
            ps.println("<head>");
            ps.println("<style type=\"text/css\">");
            ps.println("\t@media print {");
            ps.println("\t\t.printOnly {");
            ps.println("\t\t\tdisplay: inline;");
            ps.println("\t\t}");
            ps.println("\t\t.screenOnly {");
            ps.println("\t\t\tdisplay: none;");
            ps.println("\t\t}");
            ps.println("\t\tbody {");
            ps.println("\t\t\tbackground-color: white;");
            ps.println("\t\t}");
            ps.println("\t}");
            ps.println("\t@media screen {");
            ps.println("\t\t.printOnly {");
            ps.println("\t\t\tdisplay: none;");
            ps.println("\t\t}");
            ps.println("\t\t.screenOnly {");
            ps.println("\t\t\tdisplay: inline;");
            ps.println("\t\t}");
            ps.println("\t\timg {");
            ps.println("\t\t\tmargin: 4px;");
            ps.println("\t\t\tborder: 1px solid #000000;");
            ps.println("\t\t}");
            ps.println("\t}");
            ps.println("   br.pageBreak {");
            ps.println("\t\tpage-break-before: always;");
            ps.println("\t}");
            ps.println("</style>");
            ps.println("<script type=\"text/javascript\">");
            ps.println("// This javascript dynamically copies the id property of page images to src property");
            ps.println("// when the page is first shown.  This avoids unneeded page rendering on the server");
            ps.println("// in document preview situations");
            ps.println("");
            ps.println("window.onload = showPages;");
            ps.println("window.onscroll = showPages;");
            ps.println("window.onresize = showPages;");
            ps.println("");
            ps.println("function showPages() {");
            ps.println("\tvar images = document.body.getElementsByTagName(\"img\");");
            ps.println("\tfor (var i = 0; i < images.length; i++) {");
            ps.println("\t\tvar image = images[i];");
            ps.println("\t\tif (image.src == \"\" && isShowing(image)) {");
            ps.println("\t\t\timage.src = image.id;");
            ps.println("\t\t}");
            ps.println("\t}");
            ps.println("}");
            ps.println("");
            ps.println("function isShowing(domObject) {");
            ps.println("\tif (domObject.offsetTop + domObject.offsetHeight >= document.body.scrollTop) {");
            ps.println("\t\tif (domObject.offsetTop <= document.body.scrollTop + document.body.clientHeight) {");
            ps.println("\t\t\treturn true;");
            ps.println("\t\t}");
            ps.println("\t}");
            ps.println("\treturn false;");
            ps.println("}");
            ps.println("");
            ps.println("</script>");
            ps.println("</head>");
            ps.println("<body>");
            
            final int displayDPI = DEFAULT_DPI;
            
            for (int i=1; i<=document.pageCount; i++)
            {
               Object page = loadPage(o, i);
               // Example: an 8.5 by 11 inch page gives width 816 and height 1056.
               int pageWidth = (int)(getPageWidth(page) * displayDPI);
               int pageHeight = (int)(getPageHeight(page) * displayDPI);
               dropPage(page);
               
               // The id is resourcePrefix followed by page, the page number and .png, the form
               // that writeDocumentResource parses back.
               ps.println("<img id=\"" + resourcePrefix + "page" + i + ".png\" width=" + pageWidth + " height=" + pageHeight + ">");
               
               // A page-break element goes between images, none after the last.
               if (i < document.pageCount) ps.println("<br class=\"pageBreak\">");
            }
            
            ps.println("</body>");
            ps.println("</html>");
         }
      }
      else
      {
         writeDocument(o, mimeType, os);
      }
   }
   
   /**
    * Parses IDs such as page3.png: the text after the first four characters, up to the first dot,
    * is the page number. IDs that do not start with page are refused.
    */
   public void writeDocumentResource(Object o, String resourceID, OutputStream os) throws IOException
   {
      if (!resourceID.substring(0, 4).equals("page"))
         throw new CMBDocumentEngineException(PViewerUtilities.getMessage("SnowboundEngine.invalidResourceID", new String[] { resourceID }));
      
      Object page = loadPage(o, Integer.parseInt(resourceID.substring(4, resourceID.indexOf("."))));
      
      // A scale of 96 / x resolution writes the page at 96 dpi: a 300 dpi page is scaled by 0.32.
      writePage(page, 0, DEFAULT_DPI / (double)getPageXResolution(page), true, false, false, 100, 100, os, "image/png");
   }
   
   public boolean canRedactPage(Object page)
   {
      return true;
   }
   
   /**
    * Rectangles accumulate on the page object and are painted black by drawPage, getPageImage and
    * writeDocument.
    */
   public void redactPage(Object page, Rectangle rectangle) throws IllegalArgumentException
   {
      ((SnowPage)page).redactions.add(rectangle);
   }
   
   /**
    * Find is offered only when the enableFind property is absent or true, and only for AFP and PDF
    * documents.
    */
   public boolean canFind(Object document)
   {
      if (Boolean.valueOf(properties.getProperty("enableFind", "true")).booleanValue())
      {
         SnowDocument snowDocument = (SnowDocument)document;
         
         if (snowDocument.mimeType.equals("application/afp"))
         {
            return true;
         }
         else if (snowDocument.mimeType.equals("application/pdf"))
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * location holds the page, the 1-based number of the match on that page, and the match
    * rectangle as x, y, width and height; a page of 0 starts a new search. Text is extracted and
    * searched one page at a time with a new bitmap, and an extraction error prints the message and
    * ends the search with false.
    */
   public boolean find(Object document, String searchText, int location[], boolean matchCase, boolean findPrevious)
   {
      SnowDocument snowDocument = (SnowDocument)document;
      int startPage = location[0];
      int startIndex = location[1];
      
      // Each page is searched through its own part and part page number.
      loadAllPages(snowDocument);
      
      if (!findPrevious)
      {
         if (startPage == 0) 
         {
            startPage = 1;
            startIndex = 0;
         }
         
         // forward search
         for (int p = startPage; p <= snowDocument.pageCount; p++)
         {
            Snowbnd bitmapImage = newSnowbnd(snowDocument.mimeType);
            SnowPage page = (SnowPage)snowDocument.loadedPages.get(new Integer(p));
            
            DataInputStream diStream = (new DataInputStream(page.getPart().getData().getInputStream()));
            int textLength[] = new int[1];
            int rc[] = new int[1];
            
            byte text[] = bitmapImage.IMGLOW_extract_text(diStream, textLength, rc, page.getPartPageNumber()-1);
            
            if (rc[0] != 0)
            {
               System.err.println(getMessageForSnowRC(rc[0]));
               return false;
            }
            else
            {
               SNBD_SEARCH_RESULT searchResults[] = bitmapImage.IMGLOW_search_text(text, searchText, matchCase ? 1 : 0, rc);
               
               bitmapImage.finalize();
               
               // startIndex counts the matches already returned on the start page, so the 0-based
               // entry startIndex is the next one. Example: after match 2, the next call takes
               // searchResults[2] and reports 3.
               if (searchResults != null && searchResults.length > startIndex) 
               {
                  location[0] = p;
                  location[1] = startIndex + 1;
                  
                  // Only the first rectangle of a match is reported.
                  IMG_RECT[] r = searchResults[startIndex].rc;
                  location[2] = r[0].left;
                  location[3] = r[0].top;
                  location[4] = r[0].right - location[2];
                  location[5] = r[0].bottom - location[3];   
                  
                  if (snowDocument.mimeType.equals("application/pdf"))
                  {
                     // PDF text coordinates are at PDF_DPI; multiplying by 96 / 200 = 0.48 maps
                     // them to 96 dpi, so x 500 becomes 240. The compound assignment truncates
                     // back to int.
                     double adjust = (double)DEFAULT_DPI / PDF_DPI;
                     location[2] *= adjust;
                     location[3] *= adjust;
                     location[4] *= adjust;
                     location[5] *= adjust;               
                  }
                  
                  return true;
               }
            }
            
            // Later pages are searched from their first match.
            startIndex = 0;
         }   
      }
      else
      {
         if (startPage == 0) 
         {
            startPage = snowDocument.pageCount;
            startIndex = 0;
         } 
         else if (startIndex == 1)
         {
            // When the current match was the first on its page, the search starts on the previous
            // page.
            startPage--;
         }
         
         // reverse search
         for (int p = startPage; p > 0; p--)
         {       
            Snowbnd bitmapImage = newSnowbnd(snowDocument.mimeType);
            SnowPage page = (SnowPage)snowDocument.loadedPages.get(new Integer(p));
            
            DataInputStream diStream = (new DataInputStream(page.getPart().getData().getInputStream()));
            int textLength[] = new int[1];
            int rc[] = new int[1];
            
            byte text[] = bitmapImage.IMGLOW_extract_text(diStream, textLength, rc, page.getPartPageNumber()-1);
            
            if (rc[0] != 0)
            {
               System.err.println(getMessageForSnowRC(rc[0]));
               return false;
            }
            else
            {
               SNBD_SEARCH_RESULT searchResults[] = bitmapImage.IMGLOW_search_text(text, searchText, matchCase ? 1 : 0, rc);
               bitmapImage.finalize();
               
               // On the start page with startIndex above 1, the match before the current one is
               // taken; otherwise the last match on the page. Example: current match 3 gives 2,
               // and a page with 4 matches searched fresh gives 4.
               if (searchResults != null && (startIndex > 1 || searchResults.length > 0))
               {
                  location[0] = p;
                  location[1] = startIndex > 1 ? startIndex - 1 : searchResults.length;
                  
                  IMG_RECT[] r = searchResults[location[1]-1].rc;
                  location[2] = r[0].left;
                  location[3] = r[0].top;
                  location[4] = r[0].right - location[2];
                  location[5] = r[0].bottom - location[3];
                  
                  if (snowDocument.mimeType.equals("application/pdf"))
                  {
                     double adjust = (double)DEFAULT_DPI / PDF_DPI;
                     location[2] *= adjust;
                     location[3] *= adjust;
                     location[4] *= adjust;
                     location[5] *= adjust;               
                  }
                  return true;
               }
            }
            
            // Reset so that each earlier page returns its last match.
            startIndex = 0;
         }      
      }
      
      return false;
   }
   
   // converts the image to black and white using ordered dithering
   private void ditherToBinary(BufferedImage image)
   {
      // Replaces each pixel in place with pure white or black. The integer mean of red, green and
      // blue is compared with the threshold for the pixel's position in a repeating 4 by 4 tile.
      // Example: gray 100 at (0,0) is above threshold 16 and turns white; at (1,0) it is below 144
      // and turns black.
      int width = image.getWidth();
      int height = image.getHeight();
      int scanline[] = new int[width];
      
      for (int y = 0; y < height; y++)
      {
         image.getRGB(0, y, width, 1, scanline, 0, width);
         for (int x = 0; x < width; x++)
         {
            int c = scanline[x];
            int r = (c & 0xff0000) >> 16;
            int g = (c & 0xff00) >> 8;
            int b = c & 0xff;
            int rgb = (r + g + b) / 3;
            int ditherRGB = 0;
            
            if (ditherWeight[x % 4][y % 4] < rgb)
            {
               ditherRGB = 0xffffff;
            }
            scanline[x] = ditherRGB;
         }
         image.setRGB(0, y, width, 1, scanline, 0, width);
      }
   }
   
   /**
    * Thresholds indexed by column and row modulo 4; a pixel turns white only when its mean exceeds
    * the entry.
    */
   private static int ditherWeight[][] =
   {
   { 16, 144, 48, 176, }, 
   { 208, 80, 240, 112, }, 
   { 64, 192, 32, 160, }, 
   { 248, 128, 224, 96, }, 
   };
   
   /**
    * Annotations are offered for every page and mime type.
    */
   public boolean canShowAnnotations(Object page, String mimeType)
   {
      return true;
   }
}
