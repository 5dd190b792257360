package Snow;

/**
 * Packet — a tagged byte payload with an associated flags word.
 */
class Packet {

	/**
	 * data starts null; numeric fields start at zero.
	 */
	short code;
	/**
	 * A signed short, so flags with the top bit set read as negative.
	 */
	short flags;
	byte[] data;
	int offset;
	int id;
	int length;
	int checksum;

  byte   tag;
  byte[] payload;
}
