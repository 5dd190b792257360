/*
 * Plain holder for two byte arrays, a tag byte and three counters, with no behavior.
 */
package Snow;

class ByteBuffers {
	byte[] firstBytes;
	byte[] secondBytes;
	byte tag;
	int returnCount;
	int classCount;
	int newCount;
}
