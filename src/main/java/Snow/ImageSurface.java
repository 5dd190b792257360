/*
 * Bundles a Graphics2D and BufferedImage with raw pixel, palette and alpha bytes, offsets and row
 * stride.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageSurface {
    Graphics2D graphics;
    BufferedImage image;
    byte[] bytes;
    int x;
    int y;
    int stride;
    byte[] pixels;
    byte[] palette;
    byte[] alpha;
    Dib info;
    short dpi;
    int cursor;
}
