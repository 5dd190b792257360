package Snow;

/**
 * The BITMAPINFOHEADER fields in use; the two PelsPerMeter fields hold dots per inch.
 */
class Dib_Head {
    int biWidth;
    int biHeight;
    int biBitCount;
    int biCompression;
    int biXPelsPerMeter;
    int biYPelsPerMeter;
}
