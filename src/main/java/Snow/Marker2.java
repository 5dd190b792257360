/*
 * Plain holder pairing an offset and length with a Point.
 */
package Snow;

import java.awt.Point;

class Marker2 {
	int	offset;		
	Point	position;	
	int	length;		
}
