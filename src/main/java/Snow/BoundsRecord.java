/*
 * Holds two int coordinates, two short coordinates and two short per-axis units.
 */
package Snow;

class BoundsRecord {
    int x0;
    int y0;
    short x1;
    short y1;
    short unitX;
    short unitY;
}
