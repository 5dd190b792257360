/*
 * Decodes two back-to-back shorts from a byte array into a pair.
 */
package Snow;

class ShortPair {
	short first;
	short second;

	/**
	 * The first short comes from offset i and the second from i + 2. For example, i = 4 reads
	 * offsets 4 and 6, and doc.byte2Short converts each one.
	 */
	public static ShortPair read(byte[] bs, int i) {
		ShortPair result = new ShortPair();
		result.first = doc.byte2Short(bs, i);
		i += 2;
		result.second = doc.byte2Short(bs, i);
		return result;
	}
}
