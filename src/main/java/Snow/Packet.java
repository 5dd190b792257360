package Snow;

class Packet {

	/**
	 * data starts null; numeric fields start at zero.
	 */
	short code;
	short flags;
	byte[] data;
	int offset;
	int id;
	int length;
	int checksum;

}
