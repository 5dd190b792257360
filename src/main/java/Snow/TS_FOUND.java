package Snow;

/**
 * A match of the text search, with one rectangle per matched word.
 */
class TS_FOUND {
    IMG_RECT[] rc;
    TS_FOUND next;
}
