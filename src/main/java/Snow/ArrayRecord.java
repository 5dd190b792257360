/*
 * Mutable holder pairing a PackedRecord with several byte arrays and int or short counters,
 * without methods.
 */
package Snow;

class ArrayRecord {
	PackedRecord record;
	int index;
	byte[] buffer;
	int length;
	byte[] extra;
	int count;
	byte[] payload;
	int limit;
	byte[] block;
	short tag;
	byte[] marker;

}
