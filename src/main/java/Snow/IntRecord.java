/*
 * Plain record of eight int fields plus one byte flag, all zero-initialized.
 */
package Snow;

class IntRecord {
	int first;
	int second;
	byte flag;
	int third;
	int fourth;
	int fifth;
	int sixth;
	int seventh;
	int eighth;
}
