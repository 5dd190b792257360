/*
 * Decodes a fixed-size chunk header from a byte array, reading five ints, one short and a final
 * int back to back into the fields of a new instance.
 */
package Snow;

class ChunkHeader3 {

    /**
     * Equals the bytes that read consumes: five ints (20), the short kind (2) and checksum (4).
     */
    static final int SIZE = 26;

    int id;
    int length;
    int offset;
    int flags;
    int count;
    short kind;
    int checksum;


    /**
     * Precondition: data holds at least SIZE bytes from offset. The parameter advances 4 per int
     * and 2 for kind, so with offset 0 the checksum is read at byte 22.
     */
    public static ChunkHeader3 read(byte[] data, int offset) {
        ChunkHeader3 header = new ChunkHeader3();

        header.id = doc.byte2Int(data, offset);
        offset = offset + 4;
        header.length = doc.byte2Int(data, offset);
        offset = offset + 4;
        header.offset = doc.byte2Int(data, offset);
        offset = offset + 4;
        header.flags = doc.byte2Int(data, offset);
        offset = offset + 4;
        header.count = doc.byte2Int(data, offset);
        offset = offset + 4;
        header.kind = doc.byte2Short(data, offset);
        offset = offset + 2;
        header.checksum = doc.byte2Int(data, offset);

        return header;
    }

}
