/*
 * Plain holder pairing a byte array with four int fields; no methods.
 */
package Snow;

class ChunkHeader {
    byte[] data;
    int id;
    int offset;
    int length;
    int flags;
}
