/*
 * Plain holder of settings, four tag bytes and a 32-byte buffer.
 */
package Snow;

class DigestState {
	float scaleX;
	float scaleY;
	float weight;
	int mode;
	float gain;
	boolean ready;
	boolean done;
	boolean locked;
	byte tagA;
	byte tagB;
	byte tagC;
	byte tagD;
	String label;
	byte[] buffer=new byte[32];
}
