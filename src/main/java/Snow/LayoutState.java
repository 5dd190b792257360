/*
 * Mutable record of counters, doubles, a flag and two java.awt.Rectangle bounds, with no logic of
 * its own.
 */
package Snow;

import java.awt.Rectangle;

class LayoutState {
	short shortValue;
	char charValue;
	int ifCount;
	int objectCount;
	boolean whileFlag;
	double stringValue;
	double doValue;
	double newValue;
	double intValue;
	int forCount;
	int classCount;
	int returnCount;
	Rectangle floatBounds;
	Rectangle voidBounds;
}
