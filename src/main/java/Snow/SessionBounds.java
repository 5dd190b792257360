/*
 * Two points and a size pair, all created with the object, so none starts null.
 */
package Snow;

import java.awt.Point;

class SessionBounds {
    Point origin = new Point();
    /**
     * LayoutParams(SessionContext) copies this point into its origin and takes its x as flag.
     */
    Point position = new Point();
    /**
     * LayoutParams(SessionContext) builds its label Stroke from this pair.
     */
    IntPair extent = new IntPair();
}
