/*
 * Decodes a header from a byte array at an offset, with the layout picked by the first byte. Tag
 * 0xf skips any length past four, then reads two big-endian shorts and may copy a data block;
 * other tags read two single bytes and five big-endian shorts. Each read is bounds-checked first.
 */
package Snow;

class Header {

	byte tag;
	byte kind;
	byte length;
	byte id;
	
	byte major;
	byte minor;
	short width;
	short height;
	short depth;
	short channels;
	short frames;
	
	byte[] data;
	byte[] extra;
	
	short blockSize;
	short checksum;
	
	static Header parse(byte[] bytes, int offset) {
		
		Header header = new Header();
		
		int pos = offset;
		
		require(bytes, pos, 4);
		header.tag = bytes[pos++];
		header.kind = bytes[pos++];
		header.length = bytes[pos++];
		header.id = bytes[pos++];
		
		if (0xf == header.tag) {
			if (4 < header.length) {
				pos += (header.length - 4);
			} else {
				header.extra = null;
			}
			
			require(bytes, pos, 4);
			// Masking each byte with 0xff stops sign extension, so bytes 0x01 and 0x02 give 258.
			header.blockSize = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
			pos += 2;
			
			header.checksum = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
			pos += 2;
			
			// blockSize is a signed short, so a value of 0x8000 or above is negative and copies no
			// data.
			if (4  < header.blockSize) {
				require(bytes, pos, header.blockSize - 2);
				header.data = new byte[header.blockSize - 2];
				System.arraycopy(bytes, pos, header.data, 0, header.blockSize - 2);
			}
		} else {
			require(bytes, pos, 12);
			header.major = bytes[pos++];
			header.minor = bytes[pos++];
			header.width = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
			pos += 2;
			header.height = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
			pos += 2;
			header.depth = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
			pos += 2;
			header.channels = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));	
			pos += 2;
			header.frames = (short)(((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));			
		}
		
		return header;
	}
	
	private static void require(byte[] bytes, int pos, int count) {
		// Comparing pos with length minus count avoids int overflow from pos plus count.
		if (pos < 0 || count < 0 || pos > bytes.length - count) {
			throw new IllegalArgumentException("Header truncated");
		}
	}
}
