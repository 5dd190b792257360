/*
 * Holds one fixed-size record decoded from a byte array, which takes 28 bytes per record.
 */
package Snow;

class Header4 {
	public static int SIZE = 28;
	int offset;
	int count;
	short[] values;
	byte kind;
	byte flags;
	
	Header4()
	{
		values = new short[9];
	}
	
	/**
	 * Fields are read at i, i+4, i+8 to i+25 (nine shorts), i+26 and i+27, which together span
	 * SIZE bytes.
	 */
	public static Header4 read(byte[] bytes,int i)
	{
		Header4 h = new Header4();
		h.offset = doc.byte2Int(bytes, i);
		i += 4;
		h.count = doc.byte2Int(bytes, i);
		i += 4;
		for(int x=0;x<h.values.length;x++,i+=2)
			h.values[x] = doc.byte2Short(bytes,i);
		h.kind = doc.buff2Byte(bytes,i++);
		h.flags = doc.buff2Byte(bytes, i);
		return h;
	}
	

}
