/*
 * Holds one span value that LayoutParams halves, truncating, for its sizes.
 */
package Snow;

class SessionLayout {
    /**
     * A span of 301 yields 150 for pad, width, height and anchor in LayoutParams.
     */
    int span;
}
