/*
 * Decodes a fixed header from a byte array: read moves a local offset forward field by field, four
 * bytes per int, two per short and one per reserved byte, and returns a new FileHeader. The layout
 * spans 68 bytes, so buff needs that many from offset. signature and version go into static
 * fields, so each read replaces the values seen through every instance.
 */
package Snow;

class FileHeader {
    public static int magic = 0x44;
    public static int signature;

    public static short version;
    short flags;

    short format;

    short count;
    short align;
    byte[] reserved = new byte[14];
    short entries;
    short extra;
    short checksum;
    short stamp;

    short minor;
    short major;
    short chunkSize;
    short mode;
    short kind;
    int   total;
    int   base;
    int   limit;
    int   start;
    short level;
    short group;
    short index;

    
    /**
     * offset is a local copy, so the caller's value is unchanged; a caller reading the next
     * structure must add 68 itself.
     */
    public static FileHeader read (byte[] buff, int offset) {

        FileHeader fh = new FileHeader ();
        FileHeader.signature = doc.byte2Int (buff, offset);
        offset += 4;

        FileHeader.version = doc.byte2Short(buff, offset);
        offset += 2;

        fh.flags = doc.byte2Short(buff, offset);
        offset += 2;

        fh.format = doc.byte2Short(buff, offset);
        offset += 2;

        fh.count = doc.byte2Short(buff, offset);
        offset += 2;

        fh.align = doc.byte2Short(buff, offset);
        offset += 2;

        // Bytes 14 to 27 past offset fill reserved; its length of 14 sets the count.
        for (int i = 0; i < fh.reserved.length; i++) {
            fh.reserved[i] = doc.buff2Byte(buff, offset);
            offset += 1;
        }

        fh.entries = doc.byte2Short(buff, offset);
        offset += 2;
        fh.extra = doc.byte2Short(buff, offset);
        offset += 2;
        fh.checksum = doc.byte2Short(buff, offset);
        offset += 2;
        fh.stamp = doc.byte2Short(buff, offset);
        offset += 2;
        fh.minor = doc.byte2Short(buff, offset);
        offset += 2;
        fh.major = doc.byte2Short(buff, offset);
        offset += 2;
        fh.chunkSize = doc.byte2Short(buff, offset);
        offset += 2;
        fh.mode = doc.byte2Short(buff, offset);
        offset += 2;
        fh.kind = doc.byte2Short(buff, offset);
        offset += 2;
        // Four ints take bytes 46 to 61; level, group and index then take the last six.
        fh.total = doc.byte2Int(buff, offset);
        offset += 4;
        fh.base = doc.byte2Int(buff, offset);
        offset += 4;
        fh.limit = doc.byte2Int(buff, offset);
        offset += 4;
        fh.start = doc.byte2Int(buff, offset);
        offset += 4;
        fh.level = doc.byte2Short(buff, offset);
        offset += 2;
        fh.group = doc.byte2Short(buff, offset);
        offset += 2;
        // No advance follows, since index at bytes 66 and 67 ends the layout.
        fh.index = doc.byte2Short(buff, offset);
        return fh;
    }
}
