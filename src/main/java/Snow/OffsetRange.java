/*
 * Holds a start and end int, with no check on their order.
 */
package Snow;

class OffsetRange {

	int start;
	int end;
}
