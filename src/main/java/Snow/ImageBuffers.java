/*
 * Groups an AWT BufferedImage and Graphics2D with raw byte buffers, dimensions and an offset, and
 * has no logic.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageBuffers {
	Graphics2D graphics;
	BufferedImage image;
	byte[] pixels;
	int width;
	int height;
	int offset;
	byte[] rowBuffer;
	byte[] colorBuffer;
	byte[] alphaBuffer;
}
