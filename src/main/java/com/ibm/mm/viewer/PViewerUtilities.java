package com.ibm.mm.viewer;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The viewer's texts, from the bundle com/ibm/mm/viewer/ViewerMessages.properties.
 */
class PViewerUtilities
{
   private static final ResourceBundle messages = ResourceBundle.getBundle("com.ibm.mm.viewer.ViewerMessages");
   
   static String getMessage(String key)
   {
      return messages.getString(key);
   }
   
   /**
    * The text with {0}, {1}, ... replaced by args.
    */
   static String getMessage(String key, Object args[])
   {
      return MessageFormat.format(messages.getString(key), args);
   }
}
