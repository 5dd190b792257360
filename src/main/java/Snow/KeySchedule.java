/*
 * Data holder of eight single-byte fields, five ints and a 32-byte buffer.
 */
package Snow;

class KeySchedule {
	byte b0;
	byte b1;
	byte b2;
	byte b3;
	byte b4;
	byte b5;
	byte b6;
	byte b7;
	int stepC;
	int stepA;
	int stepB;
	int seed;
	int offset;
  byte[] buffer = new byte[32];
}
