package Snow;

/**
 * The value of a dictionary entry: its bytes and how many of them are valid.
 */
class PDF_KEY {
    byte[] data;
    int length;
}
