/*
 * Two-dimensional double point; copy returns a new instance with equal coordinates.
 */
package Snow;

class Point2 {
    double x;
    double y;

    public Point2 copy() {
        Point2 point2 = new Point2();
        point2.x = this.x;
        point2.y = this.y;
        return point2;
    }
}
