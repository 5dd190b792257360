/*
 * Linked node chained through next, holding counters and two char arrays, all starting at zero or
 * null.
 */
package Snow;

class ImageCache {

    int		index	= 0;
    int		count	= 0;
    int		size	= 0;
    int		length	= 0;
    char[]	text	= null;
    char[]	chars	= null;
    ImageCache 	next	= null;
}
