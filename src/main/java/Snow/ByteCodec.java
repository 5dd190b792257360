package Snow;

class ByteCodec {
    public static int MAX_SIZE = 0x80;

    byte[] block = new byte[64];

    short shift;
    byte key;
    byte salt;
    int state;
    int index;
    int count;
    byte[] table = new byte[16];
    int pos;

    IntPairReader[] readers = new IntPairReader[2];

    int step;
    int total;
    int round;

    /**
     * Reads a fixed layout in stream order: the 64-byte block, a short, two bytes, three ints, the
     * 16-byte table and an int. That is 100 bytes before the two pair readers.
     */
    public ByteCodec(ByteReader reader) {
        reader.readFully(block, 0, 64);

        shift = ByteMath.convert(reader.readShort());
        key = reader.readByte();
        salt = reader.readByte();
        state = ByteMath.convert(reader.readInt());
        index = ByteMath.convert(reader.readInt());
        count = ByteMath.convert(reader.readInt());

        reader.readFully(table, 0, 16);
        pos = ByteMath.convert(reader.readInt());

        readers[0] = new IntPairReader(reader);
        readers[1] = new IntPairReader(reader);

        // The last three ints come after both pairs, so moving any read above shifts every later
        // field.
        step = ByteMath.convert(reader.readInt());
        total = ByteMath.convert(reader.readInt());
        round = ByteMath.convert(reader.readInt());
    }
}
