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


}
