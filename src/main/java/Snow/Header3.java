/*
 * Parses an 8-byte header: a 4-byte offset, then a version byte, then three flag bytes.
 */
package Snow;

class Header3{
	public static int SIZE = 8;
	
	int offset;
	byte version;
	byte[] flags = new byte[3];
	
	/**
	 * Changes to the local cur don't reach the caller, so a caller reading further must advance by
	 * SIZE itself.
	 */
	public static Header3 read(byte[] buff, int cur){
		Header3 result = new Header3();
		result.offset = doc.byte2Int(buff, cur); cur+=4;
		result.version = doc.buff2Byte(buff,cur); cur++;
		result.flags[0] = doc.buff2Byte(buff,cur,false); cur++;
		result.flags[1] = doc.buff2Byte(buff,cur,false); cur++;
		result.flags[2] = doc.buff2Byte(buff,cur,false);
		
		return result;
	}
}
