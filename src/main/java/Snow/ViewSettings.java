/*
 * Holds display options (visibility flags, colours, mode, font size, offsets, scale) with
 * defaults, plus a copy constructor.
 */
package Snow;

import java.awt.Color;

class ViewSettings {

  boolean showGrid = false;
  boolean showRulers = false;
  boolean showToolbar = false ;
  boolean showStatus = false;
  boolean showLabels = false;
  boolean showTitles = false;
  boolean snapToGrid = false;
  boolean antialias = false;
  Color background = Color.white;
  Color foreground = Color.black;
  int mode = 0;
  int fontSize = 24;
  int offsetX = 0;
  int offsetY = 0;
  int scale = 1;


  ViewSettings() {

  }


  /**
   * Copies each of the fifteen fields; any new field must be added here too. Colours are shared
   * references, which is harmless since AWT Color is immutable; a null argument throws
   * NullPointerException.
   */
  ViewSettings( ViewSettings vs ) {
    showGrid = vs.showGrid;
    showRulers = vs.showRulers;
    showToolbar = vs.showToolbar;
    showStatus = vs.showStatus;
    showLabels = vs.showLabels;
    showTitles = vs.showTitles;
    snapToGrid = vs.snapToGrid;
    antialias = vs.antialias;
    background = vs.background;
    foreground = vs.foreground;
    mode = vs.mode;
    fontSize = vs.fontSize;
    offsetX = vs.offsetX;
    offsetY = vs.offsetY;
    scale = vs.scale;
  }

}
