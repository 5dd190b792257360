/*
 * Header record of three ints; tag starts null until assigned a byte array.
 */
package Snow;

class RecordHeader2 {
	int type;
	int version;
	int length;
	byte[] tag;
}
