/*
 * Mutable state holder whose next field lets instances form a singly linked chain; iv is 32 bytes.
 */
package Snow;

class CipherState {
  byte[] key;
  byte[] iv = new byte[32];
  CipherState next;
	int pos;
	int len;
  int limit;
  int mark;
  int count;
	int round;
	int index;
}
