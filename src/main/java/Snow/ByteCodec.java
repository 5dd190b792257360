package Snow;

class ByteCodec {
    public static int MAX_SIZE = 0x80;

    byte[] bytes = new byte[64];

    short shift;
    byte key;
    byte salt;
    int childA;
    int childC;
    int childB;
    byte[] table = new byte[16];
    int pos;

    IntPairReader[] readers = new IntPairReader[2];

    int offset;
    int length;
    int round;

    /**
     * Reads a fixed layout in stream order: the 64-byte block, a short, two bytes, three ints, the
     * 16-byte table and an int. That is 100 bytes before the two pair readers.
     */
    public ByteCodec(ByteReader reader) {
        reader.readFully(bytes, 0, 64);

        shift = ValueCodec.decode(reader.readShort());
        key = reader.readByte();
        salt = reader.readByte();
        childA = ValueCodec.decode(reader.readInt());
        childC = ValueCodec.decode(reader.readInt());
        childB = ValueCodec.decode(reader.readInt());

        reader.readFully(table, 0, 16);
        pos = ValueCodec.decode(reader.readInt());

        readers[0] = new IntPairReader(reader);
        readers[1] = new IntPairReader(reader);

        // The last three ints come after both pairs, so moving any read above shifts every later
        // field.
        offset = ValueCodec.decode(reader.readInt());
        length = ValueCodec.decode(reader.readInt());
        round = ValueCodec.decode(reader.readInt());
    }
}
