/*
 * Turns a byte range into an array of index records read one after another through the doc
 * helpers, each holding four shorts and up to eight prefix bytes.
 */
package Snow;

class IndexEntry {
    short start;
    short length;
    short kind;
    Version version;

	/**
	 * Four two-byte shorts plus eight prefix bytes add up to this 16.
	 */
	private static int RECORD_SIZE = 16;
	
	short id;
	short type;
	short size;
	short count;
	byte[] prefix = new byte[8];
	byte[] reserved;
	
	public static IndexEntry[] parse(byte[] buf,int pos,int bytes) {
		IndexEntry[] result = null;
		int num = bytes/RECORD_SIZE;
		// Example: bytes = 32 gives 2 from the division, and the increment makes 3 entries.
		num++;
		result = new  IndexEntry[num];
		for(int i = 0; i < num; i++) {
			result[i] = new IndexEntry();
			result[i].id = doc.byte2Short(buf,pos); pos+=2; bytes-=2;
			result[i].type = doc.byte2Short(buf,pos,false); pos+=2; bytes-=2;
			result[i].size = doc.byte2Short(buf,pos); pos+=2; bytes-=2;
			result[i].count = doc.byte2Short(buf,pos); pos+=2; bytes-=2;
			// The count in bytes drops by 2 for each short and by 1 for each prefix byte, so
			// prefix copying stops when it reaches zero and the remaining prefix slots stay zero.
			for(int j=0;j<8 && 0<bytes;j++,bytes--) {
				result[i].prefix[j] = doc.buff2Byte(buf,pos);
				pos++;
			}
		}
		return result;
	}
}
