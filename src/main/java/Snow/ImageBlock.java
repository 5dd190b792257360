/*
 * Pixel bytes with a size and two points, both created by the constructor so neither starts null.
 */
package Snow;

import java.awt.Point;

class ImageBlock {

    byte[]	pixels;
    int		width;
    int		height;
    Point	origin;
    Point	anchor;

    ImageBlock () {
        this.origin = new Point();
        this.anchor = new Point();
    }
}
