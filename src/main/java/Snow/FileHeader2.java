/*
 * Parses a header of six numeric fields from a byte array at a caller-given offset, reading them
 * in a fixed order.
 */
package Snow;

class FileHeader2 {
    int magic;
    int version;
    short flags;
    long createdTime;
    long modifiedTime;
    long size;

    /**
     * Sum of the widths read by read (4+4+2+4+4+4); read only moves its local offset, so callers
     * must advance their own by this.
     */
    static final int LENGTH = 22;

    public static FileHeader2 read(byte[] data, int offset) {
        FileHeader2 header2 = new FileHeader2();
        header2.magic = doc.byte2Int(data, offset);
        offset += 4;
        header2.version = doc.byte2Int(data, offset);
        offset += 4;
        header2.flags = doc.byte2Short(data, offset);
        offset += 2;
        // Read as a 4-byte int and widened to long, as are the two fields after it.
        header2.createdTime = doc.byte2Int(data, offset);
        offset += 4;
        header2.modifiedTime = doc.byte2Int(data, offset);
        offset += 4;
        header2.size = doc.byte2Int(data, offset);
        offset += 4;
        return header2;
    }

}
