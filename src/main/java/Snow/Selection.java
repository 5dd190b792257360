/*
 * Holds selection points, a mode, a length, and Instruction items with a count.
 */
package Snow;

import java.awt.Point;

class Selection {
	int start; 
	Point anchor;
	Point end;
	Point cursor;
	int mode;
	int length;
	Instruction[] items;
	int count;
}
