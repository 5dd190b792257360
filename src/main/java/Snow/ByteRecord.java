package Snow;

//-------------------------------------------------------------------------------------------------
// Fixed-size record of two shorts followed by four ints.

class ByteRecord {

	// Class variables

	static int SIZE = 20;

	// Instance variables

	short version;

	short length;

	int[] values = new int[4];

	//-----------------------------------------------------------------------------------------------
	// Read a single record from a buffer.

	public static ByteRecord read(byte[] data, int offset) {
		// Reads 2 + 2 + 4 × 4 = 20 bytes, matching SIZE; offset is a local copy, so callers
		// advance by SIZE themselves.
		ByteRecord record = new ByteRecord();
		record.version = doc.byte2Short(data, offset);
		offset += 2;
		record.length = doc.byte2Short(data, offset);
		offset += 2;
		for (int k = 0; k < 4; k++) {
			record.values[k] = doc.byte2Int(data, offset);
			offset += 4;
		}
		return record;
	}
}
