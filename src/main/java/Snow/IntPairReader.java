/*
 * Reads a pair of ints in two ways: the ByteReader constructor passes each int it reads through
 * ValueCodec.decode, while read takes both straight from a byte array without decoding.
 */
package Snow;

class IntPairReader
{
    /**
     * Matches read, which takes the second int 4 bytes after the first.
     */
    public
    static int BYTES = 8;
    int first;
    int second;
    
    public IntPairReader(final ByteReader byteReader) {
        super();
        this.first = ValueCodec.decode(byteReader.readInt());
        this.second = ValueCodec.decode(byteReader.readInt());
    }
    
    /**
     * Leaves both fields at zero so that read can fill them.
     */
    public IntPairReader() {
        super();
    }
    
    public static IntPairReader read(final byte[] array, final int off) {
        final IntPairReader intPairReader = new IntPairReader();
        intPairReader.first = doc.byte2Int(array, off);
        intPairReader.second = doc.byte2Int(array, off + 4);
        return intPairReader;
    }
}
