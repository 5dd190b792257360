/*
 * Decodes a 16-byte record of four consecutive ints from a byte array into a new instance.
 */
package Snow;

class IndexRecord2 {

    public static int SIZE = 16;

    int first;
    int second;
    int third;
    int fourth;


    /**
     * Reads at offset, offset+4, offset+8 and offset+12. The caller must supply at least SIZE
     * bytes from offset.
     */
    public static IndexRecord2 read(byte[] data, int offset) {
        IndexRecord2 record = new IndexRecord2();

        record.first = doc.byte2Int(data, offset);
        offset = offset + 4;
        record.second = doc.byte2Int(data, offset);
        offset = offset + 4;
        record.third = doc.byte2Int(data, offset);
        offset = offset + 4;
        record.fourth = doc.byte2Int(data, offset);

        return record;
    }
    
}
