package Snow;

/**
 * One match of a text search: a rectangle for each text line the match covers.
 */
public class SNBD_SEARCH_RESULT {
    public IMG_RECT[] rc;
    public int nCount;
    public byte[] after;
    public byte[] before;
}
