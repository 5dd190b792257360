package Snow;

/**
 * A word of the extracted text, in a list sorted by baseline and then by x.
 */
class TS_LINK {
    int pos;
    TS_LINK prev;
    TS_LINK next;
    byte[] text = new byte[255];
    double xs;
    double ys;
}
