/*
 * Parses a fixed 12-byte header from a byte array: two shorts followed by two ints.
 */
package Snow;

class ChunkHeader2 {
    public static int SIZE = 12;
    short kind;
    short flags;
    int offset;
    int length;
    
    /**
     * Reads kind, flags, offset and length at n, n+2, n+4 and n+8. The caller's index is not
     * advanced, so the caller must add SIZE itself.
     */
    public static ChunkHeader2 read( final byte[] array, int n ) {
        final ChunkHeader2 chunkHeader = new ChunkHeader2();
        chunkHeader.kind = doc.byte2Short( array, n );
        n += 2;
        chunkHeader.flags = doc.byte2Short( array, n );
        n += 2;
        chunkHeader.offset = doc.byte2Int( array, n );
        n += 4;
        chunkHeader.length = doc.byte2Int( array, n );
        return chunkHeader;
    }
}
