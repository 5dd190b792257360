package Snow;

/**
 * A positionable reader over a whole document held in memory. readShort and readInt
 * return the bytes in stream order, first byte most significant; the record readers convert them
 * with ValueCodec. Reads past the end give zero bytes.
 */
class ByteReader {
    byte[] data;
    int pos;

    ByteReader(byte[] data) {
        this.data = data;
    }

    // whence: 0 from the start, 1 from the current position, 2 from the end
    void seek(int offset, int whence) {
        pos = whence == 1 ? pos + offset : whence == 2 ? data.length + offset : offset;
    }

    // Returns the number of bytes read, or -1 at the end
    int read(byte[] b, int off, int len) {
        int n = Math.min(len, data.length - pos);
        if (pos < 0 || n <= 0) {
            return -1;
        }
        System.arraycopy(data, pos, b, off, n);
        pos += n;
        return n;
    }

    void readFully(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) {
            b[off + i] = readByte();
        }
    }

    byte readByte() {
        byte b = pos >= 0 && pos < data.length ? data[pos] : 0;
        pos++;
        return b;
    }

    short readShort() {
        return (short) ((readByte() & 0xff) << 8 | (readByte() & 0xff));
    }

    int readInt() {
        return (readShort() & 0xffff) << 16 | (readShort() & 0xffff);
    }
}
