/*
 * Builds a two-byte chunk from an array at an offset; the second byte comes straight from offset +
 * 1.
 */
package Snow;

class Chunk
{
	public static int LENGTH =
		2;

	byte	first;

	byte	second;

	public static Chunk read
	(
		byte[]		array,
		int			offset
	)
	{
		Chunk		result =
			new Chunk();
		result.first =
				doc.buff2Byte(array, offset);
		result.second =
			array[offset + 1];
		return
			result;
	}
}
