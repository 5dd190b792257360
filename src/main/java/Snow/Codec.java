package Snow;

class Codec
{
	Decoder		decoder =
		null;

	/**
	 * Both arrays hold 256 slots, so any index must lie in 0 to 255.
	 */
	Header[]	headers =
		new Header
			[256];

	byte[][]	tables =
		new byte
			[256][];

	int			count =
		0;

	byte		version =
		(byte) 1;

	// A plain checksum of the string's characters, starting from seed
	static int digest(String s, byte seed)
	{
		int sum = seed;
		for (int i = 0; i < s.length(); i++)
		{
			sum = sum * 31 + s.charAt(i);
		}
		return sum;
	}

	static int digest(String s)
	{
		return digest(s, (byte) 0);
	}


}
