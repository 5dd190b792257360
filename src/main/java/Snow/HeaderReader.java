/*
 * Fills a header from a ByteReader in stream order: the 8-byte ident and 16-byte guid, then six
 * shorts, ten ints and the 109-entry table, each numeric value passed through ValueCodec.decode.
 * Field assignments follow read order, so reordering them would shift every later value. The
 * signature check sets status but never stops the read.
 */
package Snow;

class HeaderReader {
    /**
     * Compared against the whole ident array, so all eight bytes must match for status to become
     * 1.
     */
    static final byte[] SIGNATURE = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
    byte[] ident = new byte[8];
    byte[] guid = new byte[16];
    short mode, flags, count, shift, blockShift, size;
    int offset;
    int length, tableSectorCount, firstDirectorySector;
    int entries, cutoff, end, next, firstListSector;
    int listSectorCount;
    /**
     * Each of the 109 slots is filled by the reading constructor, one readInt per slot.
     */
    int[] table = new int[109];
    // 1 when ident holds the compound-document signature
    int status;
    // first sector of the root entry's chain, set by RtfEmailWriter
    int rootIndex;

    /**
     * Leaves every field at its default, so status stays 0 and table holds zeros.
     */
    public HeaderReader() {
    }

    // Every numeric field is read raw and then passed through ValueCodec.decode
    public HeaderReader(ByteReader reader) {
        reader.readFully(ident, 0, ident.length);
        reader.readFully(guid, 0, guid.length);
        this.status = java.util.Arrays.equals(ident, SIGNATURE) ? 1 : 0;
        this.mode = ValueCodec.decode(reader.readShort());
        this.flags = ValueCodec.decode(reader.readShort());
        this.count = ValueCodec.decode(reader.readShort());
        this.shift = ValueCodec.decode(reader.readShort());
        this.blockShift = ValueCodec.decode(reader.readShort());
        this.size = ValueCodec.decode(reader.readShort());
        this.offset = ValueCodec.decode(reader.readInt());
        this.length = ValueCodec.decode(reader.readInt());
        this.tableSectorCount = ValueCodec.decode(reader.readInt());
        this.firstDirectorySector = ValueCodec.decode(reader.readInt());
        this.entries = ValueCodec.decode(reader.readInt());
        this.cutoff = ValueCodec.decode(reader.readInt());
        this.end = ValueCodec.decode(reader.readInt());
        this.next = ValueCodec.decode(reader.readInt());
        this.firstListSector = ValueCodec.decode(reader.readInt());
        this.listSectorCount = ValueCodec.decode(reader.readInt());
        // Runs to table.length, so resizing table changes how many ints are consumed.
        for (int i = 0; i < table.length; i++) {
            this.table[i] = ValueCodec.decode(reader.readInt());
        }
    }
}
