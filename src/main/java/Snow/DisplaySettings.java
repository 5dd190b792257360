/*
 * Holds a flat set of display attributes (style flags, sizes, offsets, layout counts, a byte
 * array, a flag word and a colour) that other package code reads and writes directly. copy() makes
 * a new instance with the same values. A fresh instance starts with zeros, false and black.
 */
package Snow;

import java.awt.Color;

class DisplaySettings {
   byte fontSize;
   boolean bold;
   byte alignment;
   byte spacing;
   boolean italic;
   boolean underline;
   boolean strike;
   boolean visible;
   boolean enabled;
   boolean locked;
   boolean hidden;
   boolean selected;
   boolean editable;
   boolean wrap;
   boolean shadow;
   short width;
   int height;
   short offsetX;
   short offsetY;
   short zIndex;
   int rotation;
   int opacity;
   int kerning;
   int tracking;
   int leading;
   int indent;
   int margin;
   int padding;
   int columns;
   int rows;
   byte[] data;
   int flags;
   Color color = Color.black;


   /**
    * Copies each field by hand, so any field added to the class must also be added here or the
    * copy keeps its default.
    */
   public DisplaySettings copy() {
      DisplaySettings copy = new DisplaySettings();
      copy.fontSize = this.fontSize;
      copy.bold = this.bold;
      copy.alignment = this.alignment;
      copy.spacing = this.spacing;
      copy.italic = this.italic;
      copy.underline = this.underline;
      copy.strike = this.strike;
      copy.visible = this.visible;
      copy.enabled = this.enabled;
      copy.locked = this.locked;
      copy.hidden = this.hidden;
      copy.selected = this.selected;
      copy.editable = this.editable;
      copy.wrap = this.wrap;
      copy.shadow = this.shadow;
      copy.width = this.width;
      copy.height = this.height;
      copy.offsetX = this.offsetX;
      copy.offsetY = this.offsetY;
      copy.zIndex = this.zIndex;
      copy.rotation = this.rotation;
      copy.opacity = this.opacity;
      copy.kerning = this.kerning;
      copy.tracking = this.tracking;
      copy.leading = this.leading;
      copy.indent = this.indent;
      copy.margin = this.margin;
      copy.padding = this.padding;
      copy.columns = this.columns;
      copy.rows = this.rows;
      // Only the array reference is assigned, so the copy and the original share one byte array
      // and writes through either show in both.
      copy.data = this.data;
      copy.flags = this.flags;
      copy.color = this.color;
      return copy;
   }
}
