/*
 * Field-only text style holder: short metrics, byte attributes, flags, extra bytes and an AWT
 * Font.
 */
package Snow;

import java.awt.Font;

class TextStyle
{
  short width;
  short height;
  short ascent;
  short descent;
  short spacing;
  byte align;
  byte style;
  byte color;
  byte shadow;
  byte outline;
  byte weight;
  int flags;
  byte[] extra;
  Font font;
  short size;
}
