/*
 * Holds a long timestamp, two ints, a byte array and a count; the array starts null.
 */
package Snow;

class LongIntRecord {
	long timestamp;
	int first;
	int second;
	byte[] data;
	int count;
}
