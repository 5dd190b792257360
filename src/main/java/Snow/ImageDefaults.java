/*
 * Keeps a width and height in static fields, shared by every caller.
 */
package Snow;

final class ImageDefaults {
    /**
     * Static, so a write here changes the value for all readers; it starts at zero.
     */
    static int width;
    static int height;
}
