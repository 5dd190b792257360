/*
 * Holds a count, a slot, and Marker2, IntTriple and KeySchedule references.
 */
package Snow;

class Bundle{
	int count;
	Marker2 marker;
	IntTriple triple;
	KeySchedule schedule;
	int slot;
}
