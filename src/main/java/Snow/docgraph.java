package Snow;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The page surface of RtfEmailWriter: a white image of the header's size and depth to draw on,
 * whose rows are then handed to the target bitmap.
 */
final class docgraph {

    static void setup(StreamBuffer buf) {
        Dib_Head h = buf.bmp.info.header;
        buf.bmp.image = new BufferedImage(h.biWidth, h.biHeight,
                h.biBitCount == 1 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_3BYTE_BGR);
        buf.bmp.stride = RasterUtil.getStride(h.biWidth, h.biBitCount);
        buf.bmp.graphics = buf.bmp.image.createGraphics();
        buf.bmp.graphics.setColor(Color.white);
        buf.bmp.graphics.fillRect(0, 0, h.biWidth, h.biHeight);
    }

    // Hands the rows to image from the bottom one up, as BmpDecoder does: 1-bit rows with 1 for
    // white, 24-bit rows in blue, green, red order
    static int writeLines(Snowbnd image, ImageSurface bmp, Dib info) {
        byte[] pixels = ((DataBufferByte) bmp.image.getRaster().getDataBuffer()).getData();
        int width = (info.header.biWidth * info.header.biBitCount + 7) / 8;
        byte[] line = new byte[bmp.stride];
        for (int row = info.header.biHeight - 1; row >= 0; row--) {
            System.arraycopy(pixels, row * width, line, 0, width);
            int rc = image.put_raster(line, row, bmp.stride);
            if (rc < 0) {
                return rc;
            }
        }
        return 0;
    }
}
