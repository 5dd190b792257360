/*
 * Mutable holder of layout numbers and two AWT rectangles; callers set and read fields directly.
 */
package Snow;

import java.awt.Rectangle;

class LayoutMetrics
{
  int top;
  int left;
  Rectangle bounds;
  Rectangle clip;
  int gap;
  int margin;
  int padding;
  int spacing;
  short columns;
  short rows;
  int baseline;
  int scale;
  int limit;
  int mode;
  int depth;
  int order;
  int flags;
}
