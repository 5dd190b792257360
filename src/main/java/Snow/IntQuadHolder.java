/*
 * Mutable group of four int fields; each starts at zero when constructed.
 */
package Snow;

class IntQuadHolder {
	int first;
	int second;
	int third;
	int fourth;
}
