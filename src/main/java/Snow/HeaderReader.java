package Snow;

/**
 * Fixed-layout header of 512 bytes: 8 + 16 raw bytes, six shorts (12), ten ints (40) and 109 table
 * ints (436).
 */
class HeaderReader {
    byte[] ident = new byte[8];
    byte[] guid = new byte[16];
    short mode, flags, count, reserved, type, size;
    int offset;
    int length, checksum, timestamp;
    int entries, start, end, next, prev;
    int base;
    int[] table = new int[109];

    public HeaderReader() {
    }

    // Every numeric field is read raw and then passed through ValueCodec.decode
    public HeaderReader(ByteReader reader) {
        // Reads must follow declaration order, since each one consumes the next bytes of the
        // stream; ident and guid are kept undecoded.
        reader.readFully(ident, 0, ident.length);
        reader.readFully(guid, 0, guid.length);
        this.mode = ValueCodec.decode(reader.readShort());
        this.flags = ValueCodec.decode(reader.readShort());
        this.count = ValueCodec.decode(reader.readShort());
        this.reserved = ValueCodec.decode(reader.readShort());
        this.type = ValueCodec.decode(reader.readShort());
        this.size = ValueCodec.decode(reader.readShort());
        this.offset = ValueCodec.decode(reader.readInt());
        this.length = ValueCodec.decode(reader.readInt());
        this.checksum = ValueCodec.decode(reader.readInt());
        this.timestamp = ValueCodec.decode(reader.readInt());
        this.entries = ValueCodec.decode(reader.readInt());
        this.start = ValueCodec.decode(reader.readInt());
        this.end = ValueCodec.decode(reader.readInt());
        this.next = ValueCodec.decode(reader.readInt());
        this.prev = ValueCodec.decode(reader.readInt());
        this.base = ValueCodec.decode(reader.readInt());
        for (int i = 0; i < table.length; i++) {
            this.table[i] = ValueCodec.decode(reader.readInt());
        }
    }
}
