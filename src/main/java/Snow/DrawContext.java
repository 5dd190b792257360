/*
 * Plain holder bundling a Graphics target, font metrics, bounds, ascent and descent, byte buffers
 * and a glyph array.
 */
package Snow;

import java.awt.FontMetrics;
import java.awt.Graphics;

class DrawContext {

    ByteReader part;
    byte[] buffer;
    Graphics graphics;
    Snowbnd canvas;
    int left;
    int top;
    int width;
    int height;
    int ascent;
    int descent;
    byte[] bytes;
    FontMetrics metrics;
    Glyph[] glyphs;
}
