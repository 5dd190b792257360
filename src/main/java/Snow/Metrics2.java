/*
 * Mutable holder for a scale, width and height, four edges, layer and count.
 */
package Snow;

class Metrics2 {
double scale;
int width;
int height;
double left;
double top;
double right;
double bottom;

int layer;
int count;
}
