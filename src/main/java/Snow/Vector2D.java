/*
 * Holds a two-dimensional point as doubles, set by its constructor.
 */
package Snow;

class Vector2D {
  public Vector2D(double x, double y) { this.x = x; this.y = y; }
  double x;
  double y;
}
