/*
 * Reads a fixed-size header from a byte array at a given offset: three ints, then a flag byte and
 * three reserved bytes, with a local cursor advanced past each field.
 */
package Snow;

class PacketHeader {
    /**
     * The fields take 4+4+4+1+3 = 16 bytes, the same as this length.
     */
    public static int HEADER_LEN = 16;
    int id;
    int length;
    int kind;
    byte flags;
    byte[] reserved = new byte[3];

    public static PacketHeader parse(
        byte[] data,
        int offset
    ) {
        PacketHeader ph = new PacketHeader();
        ph.id = doc.byte2Int(data, offset);
        offset += 4;
        ph.length = doc.byte2Int(data, offset);
        offset += 4;
        ph.kind = doc.byte2Int(data, offset);
        offset += 4;
        ph.flags = doc.buff2Byte(data, offset);
        offset += 1;
        ph.reserved[0] =
            doc.buff2Byte(data, offset);
        offset += 1;
        ph.reserved[1] =
            doc.buff2Byte(data, offset);
        offset += 1;
        ph.reserved[2] =
            doc.buff2Byte(data, offset);
        // The offset parameter is a local copy, so a caller must add HEADER_LEN itself to step
        // past the header.
        return ph;
    }
}
