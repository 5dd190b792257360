/*
 * Parses one directory record from a ByteReader, reading fields strictly in declaration order, so
 * the read sequence is the record layout. Most numeric fields pass through ValueCodec.decode,
 * while name, table, key and salt stay raw.
 */
package Snow;

class DirEntry {
    public static int MAX_SIZE = 0x80;

    byte[] name = new byte[64];

    short shift;
    byte key;
    byte salt;
    int leftSibling;
    int rightSibling;
    int child;
    byte[] table = new byte[16];
    int pos;

    IntPairReader[] readers = new IntPairReader[2];

    int startSector;
    int length;
    int round;

    public DirEntry(ByteReader reader) {
        reader.readFully(name, 0, 64);

        shift = ValueCodec.decode(reader.readShort());
        key = reader.readByte();
        salt = reader.readByte();
        leftSibling = ValueCodec.decode(reader.readInt());
        rightSibling = ValueCodec.decode(reader.readInt());
        child = ValueCodec.decode(reader.readInt());

        reader.readFully(table, 0, 16);
        pos = ValueCodec.decode(reader.readInt());

        // Both IntPairReaders take their bytes from the shared stream, so they must be built
        // exactly here, after pos and before startSector.
        readers[0] = new IntPairReader(reader);
        readers[1] = new IntPairReader(reader);

        startSector = ValueCodec.decode(reader.readInt());
        length = ValueCodec.decode(reader.readInt());
        round = ValueCodec.decode(reader.readInt());
    }
}
