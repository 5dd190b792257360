package Snow;

/**
 * Little-endian field readers, and the steps of RtfEmailWriter that set up a compound document's
 * buffer: its page surface and its sector table.
 */
final class doc {

    static int byte2Int(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
    }

    static short byte2Short(byte[] b, int off) {
        return byte2Short(b, off, false);
    }

    static short byte2Short(byte[] b, int off, boolean bigEndian) {
        if (bigEndian) {
            return (short) (b[off] << 8 | (b[off + 1] & 0xff));
        }
        return (short) (b[off + 1] << 8 | (b[off] & 0xff));
    }

    static byte buff2Byte(byte[] b, int off) {
        return b[off];
    }

    // A single byte reads the same in either order
    static byte buff2Byte(byte[] b, int off, boolean bigEndian) {
        return b[off];
    }

    // Releases the page surface and the sector table
    static void finish(StreamBuffer buf) {
        if (buf.bmp != null && buf.bmp.graphics != null) {
            buf.bmp.graphics.dispose();
        }
        buf.bmp = null;
        buf.next = null;
    }

    // Creates the page surface with an empty bitmap header
    static void writeHeader(StreamBuffer buf) {
        buf.bmp = new ImageSurface();
        buf.bmp.info = new Dib();
    }

    // The page is drawn with the depth that WriterConfig.mode gives
    static void writeFormat(StreamBuffer buf) {
        buf.bmp.info.header.biBitCount = WriterConfig.mode == 24 ? 24 : 1;
    }

    // Reads the sector table into buf.next from the sectors that the header lists, and from
    // the chain of further list sectors when there are more than 109.
    static void readSectorTable(StreamBuffer buf, ImageSurface bmp) {
        HeaderReader hdr = buf.headerReader;
        int size = 1 << hdr.shift;
        int perSector = size / 4;
        int[] list = new int[Math.max(hdr.tableSectorCount, 0)];
        byte[] sector = new byte[size];
        int n = 0;
        for (int i = 0; i < hdr.table.length && n < list.length; i++) {
            list[n++] = hdr.table[i];
        }
        for (int s = hdr.firstListSector, k = 0; n < list.length && s >= 0 && k < hdr.listSectorCount; k++) {
            buf.reader.seek((s + 1) * size, 0);
            buf.reader.readFully(sector, 0, size);
            for (int i = 0; i < perSector - 1 && n < list.length; i++) {
                list[n++] = byte2Int(sector, i * 4);
            }
            s = byte2Int(sector, size - 4);
        }
        buf.next = new int[n * perSector];
        for (int i = 0; i < n; i++) {
            buf.reader.seek((list[i] + 1) * size, 0);
            if (list[i] < 0 || buf.reader.read(sector, 0, size) != size) {
                buf.next = null;
                return;
            }
            for (int j = 0; j < perSector; j++) {
                buf.next[i * perSector + j] = byte2Int(sector, j * 4);
            }
        }
    }

    // 0 when the sector table is complete: every sector in use lies in the file and the chain
    // of directory sectors ends; -1 otherwise, e.g. for a truncated file
    static int checkSectorTable(StreamBuffer buf) {
        int[] next = buf.next;
        if (next == null || next.length == 0) {
            return -1;
        }
        int sectors = (buf.reader.data.length >> buf.headerReader.shift) - 1;
        for (int i = Math.max(sectors, 0); i < next.length; i++) {
            if (next[i] != -1) {
                return -1;
            }
        }
        int s = buf.headerReader.firstDirectorySector;
        for (int steps = 0; s != -2; steps++) {
            if (s < 0 || s >= next.length || steps >= next.length) {
                return -1;
            }
            s = next[s];
        }
        return 0;
    }
}
