/*
 * Mutable holder of size measurements: ascent, descent, bounding box, advance and spacing.
 */
package Snow;

class Metrics{
	int ascent;
	int descent;
	int leading;
	int width;
	int height;
	int xMin;
	int yMin;
	int xMax;
	int yMax;
	int advance;
	int lineGap;
	int baseline;
	int spacing;
}
