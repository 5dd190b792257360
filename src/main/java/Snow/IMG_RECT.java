package Snow;

/**
 * A rectangle in bitmap pixels, as the text search returns it.
 */
public class IMG_RECT {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
