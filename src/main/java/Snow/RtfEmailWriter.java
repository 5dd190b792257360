/*
 * Turns a sector-chained container holding a message into plain text: header lines labelled
 * "From:", "Time:", "To:", "Cc:", "Subject:" and "Attachments:", then a body, and hands that text
 * on for rendering. readHeaderBytes follows the sector chain to load the directory entries, picks
 * entries by fixed characters in their names, sums their sizes to size the output, and copies each
 * one out through copyRun. In mode 24 it instead copies one matched entry and runs it through
 * decompress as compressed RTF. writeBitmap and writeFile both call readHeaderBytes first, then
 * pass the bytes to Snowbnd or BitmapCodec. setMode sets the shared WriterConfig mode and dpi that
 * both read.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

final class RtfEmailWriter {

    /**
     * Slot numbers for the l array in readHeaderBytes. Each slot holds the directory index of the
     * entry found for one output field, or -1 when none was found.
     */
    static final int TAG_0 = 0;
    static final int TAG_1 = 1;
    static final int TAG_2 = 2;
    static final int TAG_3 = 3;
    static final int TAG_4 = 4;
    static final int TAG_5 = 5;
    static final int TAG_6 = 6;
    static final int TAG_7 = 7;
    static final int TAG_8 = 8;
    /**
     * Compared with the third little-endian 32-bit word of the data given to decompress. Any other
     * value makes decompress return null.
     */
    static final int HEADER_MAGIC = 0x75465a4c;
    static final int LIMIT_VALUE = 1095517517;
    /**
     * Count of RTF_HEADER characters copied into the dictionary before decoding, and the
     * dictionary position where new bytes start being written.
     */
    static final int DICT_SIZE = 207;
    /**
     * Must hold at least DICT_SIZE characters, because decompress copies exactly that many with
     * getBytes.
     */
    static String RTF_HEADER = "{\\rtf1\\ansi\\mac\\deff0\\deftab720{\\fonttbl;}{\\f0\\fnil \\froman \\fswiss \\fmodern \\fscript \\fdecor MS Sans Serif" +
            "Symbol" +
            "Arial" +
            "Times New Roman" +
            "Courier" +
            "{\\colortbl\\red0\\green0\\blue0" + "\r\n" + "\\par \\pard\\plain\\f0\\fs20\\b\\i\\u\\tab\\tx";

    /**
     * Returns a negative status from readHeaderBytes unchanged. A negative x asks Snowbnd for a
     * page count. Otherwise it decodes with x, sets size and dpi on buf.bmp, draws and writes the
     * lines, and returns the set_header result.
     */
    public static int writeBitmap(int x, Snowbnd image, ByteReader reader) {
        // Passed on as the flag that makes readHeaderBytes decompress the body instead of building
        // header lines.
        int isSuper = WriterConfig.mode == 24 ? 0x1 : 0;
        StreamBuffer buf = new StreamBuffer();
        if (buf == null) {
            return -1;
        }
        buf.reader = reader;
        buf.bitmap = image;
        int[] copied = new int[2];
        int[] status = new int[2];
        byte[] data = readHeaderBytes(buf, isSuper, copied, status);
        if (status[0] < 0) {
            return status[0];
        }
        Snowbnd img = new Snowbnd();
        // Limited to copied[0] because the array also holds spare bytes past the written text.
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data, 0, copied[0]));
        if (x < 0)
            return img.IMGLOW_get_pages(stream);
        int rc = img.IMG_decompress_bitmap(stream, x);
        if (rc < 0) {
            doc.finish(buf);
            // A decode failure with x = 2 and rc = -5 returns -11, while the same failure with x =
            // 0 returns -5.
            if (x != 0) {
                rc = -11;
            }
            return rc;
        }
        doc.writeFormat(buf);
        final int width = img.getWidth();
        final int height = img.getHeight();
        buf.bmp.info.header.biWidth = width;
        buf.bmp.info.header.biHeight = height;
        buf.bmp.dpi = WriterConfig.dpi;
        // The same dpi value goes into both pels-per-meter fields unchanged.
        buf.bmp.info.header.biXPelsPerMeter = WriterConfig.dpi;
        buf.bmp.info.header.biYPelsPerMeter = WriterConfig.dpi;
        rc = image.set_header(buf.bmp.info);
        if (0 > rc) {
            doc.finish(buf);
            return rc;
        }
        docgraph.setup(buf);
        img.IMG_display_bitmap(buf.bmp.graphics, 0, 0, width, height);
        docgraph.writeLines(image, buf.bmp, buf.bmp.info);
        doc.finish(buf);
        return rc;
    }

    /**
     * Reports through the out arrays: status[0] = 0 with copied[0] meaningful bytes, or status -3
     * or -1 with a null result. A nonzero i selects the decompression path.
     */
    private static byte[] readHeaderBytes(StreamBuffer buf, int i, int[] copied, int[] status) {
        int[] l = new int[8];
        int[] recipients = new int[100];
        byte[] mBuf = new byte[8];
        int[] t_index = new int[2];
        int[] attachments = new int[30];
        copied[0] = 0;
        for (int i1 = 0; i1 < 100; i1++) {
            recipients[i1] = -1;
        }
        // Resets buf before the header is read again from offset 0.
        doc.finish(buf);
        doc.writeHeader(buf);
        buf.reader.seek(0, 0);
        buf.headerReader = new HeaderReader(buf.reader);
        // A zero status from HeaderReader means the header could not be read.
        if (0 == buf.headerReader.status) {
            status[0] = -3;
            return null;
        }
        doc.readSectorTable(buf, buf.bmp);
        int rc = doc.checkSectorTable(buf);
        if (0 > rc) {
            status[0] = -3;
            return null;
        }
        // Counts directory sectors by following next until -2. For first sector 1 with next[1] = 5
        // and next[5] = -2, i_count is 2.
        int ptrByte = buf.headerReader.firstDirectorySector;
        int i_count = 1;
        do {
            if (buf.next[ptrByte] == -2)
                break;
            i_count++;
            ptrByte = buf.next[ptrByte];
        }
        while (true);
        // Four entries of 128 bytes are read from each directory sector.
        DirEntry nHeaders[] = new DirEntry[i_count * 4];
        if (nHeaders == null) {
            status[0] = -1;
            return null;
        }
        int d = 1 << buf.headerReader.shift;
        int nodes = buf.headerReader.firstDirectorySector;
        // Sector n starts at (n + 1) * d bytes, which skips the first d bytes of the stream. With
        // shift 9, d is 512 and sector 3 starts at 2048.
        int byteCount = (nodes + 1) * d;
        int blockSize = 1 << buf.headerReader.blockShift;
        int offset = 0;
        int count = 0;
        int count2;
        while (count < i_count) {
            count2 = 0;
            while (count2 < 4) {
                buf.reader.seek(byteCount, 0);
                nHeaders[offset++] = new DirEntry(buf.reader);
                count2++;
                byteCount += 128;
            }
            count++;
            nodes = buf.next[nodes];
            byteCount = (nodes + 1) * d;
        }
        int mSize = 0;
        // copyRun reads entries smaller than cutoff through the chain that starts here, so this
        // must be set before any copyRun call.
        buf.headerReader.rootIndex = nHeaders[0].startSector;
        for (int i1 = 0; i1 < 8; i1++) {
            l[i1] = -1;
        }
        int recipientCount = 0;
        int bh = 0, attachmentCount = 0;
        int k1 = 0;
        // Scans every loaded entry once, comparing characters at even byte offsets of the name.
        // The first matching test decides, and a later entry with the same pattern overwrites the
        // slot.
        while (k1 < 4 * i_count) {
            byte[] bytes = nHeaders[bh].name;
            if (bytes[24] == 0x31 && bytes[26] == 0x30 && bytes[28] == 0x30 && bytes[30] == 0x39 &&
                    bytes[32] == 0x30 && bytes[34] == 0x31 && bytes[36] == 0x30 && bytes[38] == 0x32) {
                l[TAG_7] = bh;
                // On the decompression path mSize is reset to this entry's length, dropping sizes
                // added by earlier entries.
                if (i != 0)
                    mSize = nHeaders[bh].length;
                k1++;
                bh++;
                continue;
            }
            if (bytes[24] == 0x31 && bytes[26] == 0x30 && bytes[28] == 0x30 && bytes[30] == 0x30 &&
                    bytes[32] == 0x30 && bytes[34] == 0x30 && bytes[36] == 0x31 && (bytes[38] == 0x45 || bytes[38] == 0x46)) {
                l[TAG_6] = bh;
                mSize += nHeaders[bh].length;
                k1++;
                bh++;
                continue;
            }
            if (bytes[24] == 0x30 && bytes[26] == 0x30 && bytes[28] == 0x37 && bytes[30] == 0x44 &&
                    bytes[32] == 0x30 && bytes[34] == 0x30 && bytes[36] == 0x31 && (bytes[38] == 0x45 || bytes[38] == 0x46)) {
                l[TAG_1] = bh;
                mSize += nHeaders[bh].length;
                k1++;
                bh++;
                continue;
            }
            if (bytes[24] == 0x30 && bytes[26] == 0x30 && bytes[28] == 0x33 && bytes[30] == 0x37 &&
                    bytes[32] == 0x30 && bytes[34] == 0x30 && bytes[36] == 0x31 && (bytes[38] == 0x45 || bytes[38] == 0x46)) {
                l[TAG_4] = bh;
                // The extra 4 bytes match the two CR LF pairs written after the field. The 10-byte
                // labels fit in the 200 spare bytes.
                mSize += nHeaders[bh].length + 4;
                k1++;
                bh++;
                continue;
            }
            // A container entry: visitEntries searches its subtree for a child whose name matches
            // the seven characters in mBuf. The child's index is what gets recorded and copied.
            if (bytes[4] == 0x72 && bytes[6] == 0x65 && bytes[8] == 0x63 && bytes[10] == 0x69) {
                t_index[0] = -1;
                mBuf[0] = 0x33;
                mBuf[1] = 0x30;
                mBuf[2] = 0x30;
                mBuf[3] = 0x33;
                mBuf[4] = 0x30;
                mBuf[5] = 0x30;
                mBuf[6] = 0x31;
                visitEntries(buf, nHeaders, nHeaders[bh].child, t_index, mBuf);
                // a recipient without an address is left out
                if (t_index[0] < 0) {
                    k1++;
                    bh++;
                    continue;
                }
                // Capacity starts at 100 and doubles when full.
                if (recipientCount == recipients.length)
                    recipients = Arrays.copyOf(recipients, 2 * recipientCount);
                // The first recipient's index also marks the To field as present.
                if (recipientCount == 0)
                    l[TAG_2] = t_index[0];
                recipients[recipientCount] = t_index[0];
                recipientCount++;
                // Uses the size of the found child, not of the container.
                mSize += nHeaders[t_index[0]].length + 4;
                k1++;
                bh++;
                continue;
            }
            if (bytes[24] == 0x30 && bytes[26] == 0x43 && bytes[28] == 0x31 && bytes[30] == 0x46 &&
                    bytes[32] == 0x30 && bytes[34] == 0x30 && bytes[36] == 0x31 && (bytes[38] == 0x45 || bytes[38] == 0x46)) {
                l[TAG_0] = bh;
                mSize += nHeaders[bh].length + 4;
                k1++;
                bh++;
                continue;
            }
            // Same scheme as recipients, with a starting capacity of 30.
            if (bytes[4] == 0x61 && bytes[6] == 0x74 && bytes[8] == 0x74 && bytes[10] == 0x61) {
                t_index[0] = -1;
                mBuf[0] = 0x33;
                mBuf[1] = 0x37;
                mBuf[2] = 0x30;
                mBuf[3] = 0x37;
                mBuf[4] = 0x30;
                mBuf[5] = 0x30;
                mBuf[6] = 0x31;
                visitEntries(buf, nHeaders, nHeaders[bh].child, t_index, mBuf);
                // an attachment without a file name is left out
                if (t_index[0] < 0) {
                    k1++;
                    bh++;
                    continue;
                }
                if (attachmentCount == attachments.length)
                    attachments = Arrays.copyOf(attachments, 2 * attachmentCount);
                if (attachmentCount == 0)
                    l[TAG_5] = t_index[0];
                attachments[attachmentCount] = t_index[0];
                attachmentCount++;
                mSize += nHeaders[t_index[0]].length + 4;
                k1++;
                bh++;
                continue;
            }
            k1++;
            bh++;
        }
        byte[] baOut = new byte[mSize + 200];
        RasterUtil.fill(baOut, 0, mSize + 200);
        int offset1 = 0;
        // Index 0 is excluded by the > 0 test. Every slot except TAG_7 is cleared, and TAG_3 is
        // never set, so no header line is written and the output is only the decompressed text of
        // length lenOut.
        if (i != 0 && l[TAG_7] > 0) {
            copyRun(buf, nHeaders[l[TAG_7]], baOut, 0, buf.reader);
            int i1 = nHeaders[l[TAG_7]].length;
            int[] aRetI = new int[2];
            aRetI[0] = i1;
            byte[] baCopy = decompress(baOut, aRetI);
            // a body that is not compressed RTF, or whose sizes do not fit, cannot be read
            if (baCopy == null) {
                status[0] = -3;
                return null;
            }
            offset1 = aRetI[0];
            baOut = baCopy;
            l[TAG_4] = l[TAG_5] = l[TAG_6] = l[TAG_2] = l[TAG_1] = l[TAG_0] = -1;
        }
        if (l[TAG_0] != -1 ) {

            "From:     ".getBytes(0, 10, baOut, offset1);
            offset1 += 10;
            copyRun(buf, nHeaders[l[TAG_0]], baOut, offset1, buf.reader);
            offset1 += nHeaders[l[TAG_0]].length;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        if (l[TAG_1] != -1 ) {

            "Time:     ".getBytes(0, 10, baOut, offset1);
            offset1 += 10;
            copyRun(buf, nHeaders[l[TAG_1]], baOut, offset1, buf.reader);
            // Only the part that copyField moves to the field start counts. When it returns 0, CR
            // LF follows the label directly and the copied bytes are overwritten.
            offset1 += copyField(baOut, offset1, nHeaders[l[TAG_1]].length);
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        if (l[TAG_2] != -1) {

            "To:       ".getBytes(0, 10, baOut, offset1);
            offset1 += 10;
            int k = 0;
            // Entries are joined with "; ". Stepping back over the trailing space at the end lets
            // CR overwrite it, so "a" and "b" give "To:       a; b;" followed by two CR LF pairs.
            do {
                copyRun(buf, nHeaders[recipients[k]], baOut, offset1, buf.reader);
                offset1 += nHeaders[recipients[k]].length;
                baOut[offset1++] = 0x3b;
                baOut[offset1++] = 0x20;

                k++;
            } while (k < recipientCount);

            offset1--;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        if (l[TAG_3] != -1 ) {

            "Cc:       ".getBytes(0, 10, baOut, offset1);
            offset1 += 10;
            copyRun(buf, nHeaders[l[TAG_3]], baOut, offset1, buf.reader);
            offset1 += nHeaders[l[TAG_3]].length;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        if (l[TAG_4] != -1 ) {

            "Subject:  ".getBytes(0, 10, baOut, offset1);
            offset1 += 10;
            copyRun(buf, nHeaders[l[TAG_4]], baOut, offset1, buf.reader);
            offset1 += nHeaders[l[TAG_4]].length;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        if (l[TAG_5] != -1 ) {

            "Attachments: ".getBytes(0, 13, baOut, offset1);
            offset1 += 13;
            int k = 0;
            do {
                copyRun(buf, nHeaders[attachments[k]], baOut, offset1, buf.reader);
                offset1 += nHeaders[attachments[k]].length;
                baOut[offset1++] = 0x3b;
                baOut[offset1++] = 0x20;

                k++;
            } while (k < attachmentCount);

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        // Written last and without a label.
        if (l[TAG_6] != -1 ) {
            copyRun(buf, nHeaders[l[TAG_6]], baOut, offset1, buf.reader);
            offset1 += nHeaders[l[TAG_6]].length;
            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;

            baOut[offset1++] = 0x0d;
            baOut[offset1++] = 0x0a;
        }
        copied[0] = offset1;
        status[0] = 0;
        return baOut;
    }

    /**
     * Returns the BitSupport.readChain result and leaves the position used in buf.bmp.cursor. For
     * 0x46 names it rewrites nHeader.length, and callers read that halved length afterwards to
     * advance their offset.
     */
    private static int copyRun(StreamBuffer buf, DirEntry nHeader, byte[] baDest, int iDestOffset, ByteReader reader) {
        final int d = 1 << buf.headerReader.shift;
        final int blockSize = 1 << buf.headerReader.blockShift;
        int sector;
        if (nHeader.length < buf.headerReader.cutoff) {
            // Small entries live in the root's chain: walk it to the block holding the entry
            sector = buf.headerReader.rootIndex;
            // With blockSize 64, d 512 and startSector 10, the cursor is 640. One step moves to
            // the next chain sector and leaves it at 128.
            buf.bmp.cursor = nHeader.startSector * blockSize;
            while (buf.bmp.cursor >= d) {
                sector = buf.next[sector];
                buf.bmp.cursor -= d;
            }

        } else {
            sector = nHeader.startSector;
            buf.bmp.cursor = 0;
        }

        int i = BitSupport.readChain(reader, sector, buf.bmp.cursor, nHeader.length, buf.next, baDest, iDestOffset);
        // Keeps the bytes at even offsets and zeroes the same number after them. A length of 8
        // becomes 4: bytes 0, 2, 4 and 6 move to 0 to 3, and 4 to 7 become zero.
        if (nHeader.name[38] == 0x46) {
            nHeader.length /= 2;
            int i3 = 0;
            while (i3 < nHeader.length) {
                baDest[i3 + iDestOffset] = baDest[i3 * 2 + iDestOffset];
                i3++;
            }
            i3 += iDestOffset;
            int i1 = 0;
            while (i1 < nHeader.length) {
                baDest[i1 + i3] = 0;
                i1++;
            }
        }
        return i;
    }

    /**
     * Recurses through the left sibling, child and right sibling before testing node i, and -1
     * marks a missing link. The caller sets j[0] to -1. Once it changes, new calls return at once,
     * but nodes already on the stack still test themselves and may overwrite it.
     */
    private static void visitEntries(StreamBuffer buf, DirEntry nHeaders[], int i, int j[], byte b[]) {
        final int d = 1 << buf.headerReader.shift;
        final int blockSize = 1 << buf.headerReader.blockShift;
        if (j[0] != -1)
            return;
        if (-1 != nHeaders[i].leftSibling)
            visitEntries(buf, nHeaders, nHeaders[i].leftSibling, j, b);
        if (-1 != nHeaders[i].child)
            visitEntries(buf, nHeaders, nHeaders[i].child, j, b);
        if (-1 != nHeaders[i].rightSibling)
            visitEntries(buf, nHeaders, nHeaders[i].rightSibling, j, b);
        if (nHeaders[i].name[24] == b[0] && nHeaders[i].name[26] == b[1] && nHeaders[i].name[28] == b[2] &&
                nHeaders[i].name[30] == b[3] && nHeaders[i].name[32] == b[4] && nHeaders[i].name[34] == b[5] &&
                nHeaders[i].name[36] == b[6] && (nHeaders[i].name[38] == 0x45 || nHeaders[i].name[38] == 0x46))
            j[0] = i;
    }

    /**
     * The mode changes only for 1 or 24, while dpi is always stored as a short: 70000 becomes
     * 4464.
     */
    public static int setMode(int x, int mode) {
        if (mode == 1 || mode == 24) {
            WriterConfig.mode = mode;
        }
        WriterConfig.dpi = (short) x;
        return 0;
    }

    static byte[] readHeaderBytesFrom(ByteReader inStream, int i, int[] ai2, int[] ai3) {
        int count = 0;
        byte[] bd = new byte[2];
        new StreamBuffer().content = null;
        ai2[0] = 0;
        return bd;
    }

    /**
     * Same reading step as writeBitmap, but the bytes and their count go to
     * BitmapCodec.writeBitmap, and buf.bitmap is never set.
     */
    public static int writeFile(ByteReader inStream, Snowbnd b) {
        int i;
        if (WriterConfig.mode == 24)
            i = 1;
        else
            i = 0;
        StreamBuffer buf = new StreamBuffer();
        if (buf == null)
            return -1;
        buf.reader = inStream;
        int[] copied=new int[2];
        int[] status=new int[2];
        byte[] baHeader = readHeaderBytes(buf, i, copied, status);
        if (status[0] < 0)
            return status[0];
        return BitmapCodec.writeBitmap(baHeader, copied[0], b);
    }

    // Moves the text after ';' and the following word to the start of the field; returns its length or 0
    private static int copyField(byte[] baBuf, int iOffset, int i) {
        // Goes by the code: it finds ';', skips to the next space and past the spaces, then takes
        // four words with the spaces after them. In "x; a b c d e" that is "a b c d ", so 8 is
        // returned. It returns 0 when any step reaches the limit.
        int _iOffset, _iLimit;
        _iLimit = i + iOffset;
        _iOffset = iOffset;
        while (baBuf[_iOffset] != 0x3b && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] != 0x20 && _iOffset < _iLimit)
            _iOffset++;
        while (baBuf[_iOffset] == 0x20 && _iOffset < _iLimit)
            _iOffset++;
        i = _iOffset;
        while (baBuf[_iOffset] != 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] == 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] != 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] == 0x20 && _iOffset < _iLimit)
            _iOffset++;
        while (baBuf[_iOffset] != 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] == 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] != 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        while (baBuf[_iOffset] == 0x20 && _iOffset < _iLimit)
            _iOffset++;
        if (_iOffset == _iLimit)
            return 0;
        _iLimit = _iOffset - i;
        _iOffset = 0;
        while (_iOffset < _iLimit) {
            baBuf[_iOffset + iOffset] = baBuf[i + _iOffset];
            _iOffset++;
        }
        return _iLimit;
    }

    // Decompresses a compressed RTF stream using a 4096-byte dictionary preloaded with RTF_HEADER
    private static byte[] decompress(byte[] baBuf, int[] iaLim) {
        byte[] baOut = new byte[5000];
        int iIn = 0, iOut = 0;
        // The header holds four little-endian 32-bit words: compressed size, output size, magic,
        // and one more. Decoding starts at byte 16.
        int b1 = ((int) baBuf[0]) & 0xff;
        iIn++;
        int b2 = ((int) baBuf[1]) & 0xff;
        iIn++;
        int b3 = ((int) baBuf[2]) & 0xff;
        iIn++;
        int b4 = ((int) baBuf[3]) & 0xff;
        iIn++;
        int lenIn = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);

        b1 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b2 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b3 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b4 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        int lenOut = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);

        b1 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b2 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b3 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b4 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        int decompMagic = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);

        b1 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b2 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b3 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        b4 = ((int) baBuf[iIn]) & 0xff;
        iIn++;
        int limit = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);

        if (decompMagic != HEADER_MAGIC) {
            return null;
        }

        // Each flag byte covers at most eight 2-byte references of up to 17 bytes each
        if (lenOut < 0 || (long) lenOut > 8L * Math.max(iaLim[0], 0)) {
            return null;
        }

        // Room for lenOut bytes plus spare. Decoding stops when this fills, and it does not stop
        // at lenOut.
        byte[] baOut2 = new byte[lenOut + DICT_SIZE + 200];
        if (baOut2 == null) {
            return null;
        }

        // Only the first 0x1000 bytes of baOut are used, as a ring indexed modulo 0x1000.
        RTF_HEADER.getBytes(0, DICT_SIZE, baOut, 0);
        int flags, compLen;
        iIn = 16;
        int ir = DICT_SIZE;
        int iw = DICT_SIZE, iw2 = 0;
        // Checked only once per flag byte, so the eight items after the last flag may read past
        // it, up to the array end.
        int inEnd = Math.min(iaLim[0], baBuf.length);
        decode:
        while (iIn < inEnd) {
            flags = ((int) baBuf[iIn]) & 0xff;
            iIn++;
            for (int i = 0; i < 8; i++) {
                // Flag bits are read low bit first: a 0 bit copies one literal byte into both the
                // output and the ring.
                if ((flags & 0x1) == 0) {
                    if (iIn >= baBuf.length || iw2 >= baOut2.length) {
                        break decode;
                    }
                    baOut2[iw2++] = baBuf[iIn];
                    baOut[iw] = baBuf[iIn];
                    iIn++;
                    iw += 1;
                    iw %= 0x1000;
                } else {
                    // 12-bit dictionary offset followed by a 4-bit length
                    if (iIn + 1 >= baBuf.length) {
                        break decode;
                    }
                    lenIn = ((((int) baBuf[iIn]) & 0xff) << 4) | ((((int) baBuf[iIn + 1]) & 0xf0) >> 4);
                    // Lengths run from 2 to 17. The bytes 0x0C 0xF3 give offset 0x0CF = 207 and
                    // length 5, which copies the first five bytes written after the preloaded
                    // text.
                    compLen = (((int) baBuf[iIn + 1]) & 0xf) + 2;
                    iIn += 2;
                    for (int j = 0; j < compLen; j++) {
                        if (iw2 >= baOut2.length) {
                            break decode;
                        }
                        baOut2[iw2++] = baOut[(lenIn + j) % 0x1000];
                        baOut[iw] = baOut[(lenIn + j) % 0x1000];
                        iw += 1;
                        iw %= 0x1000;
                    }
                }
                flags >>= 1;
            }
        }
        // Callers take lenOut as the byte count, although the array may hold fewer decoded bytes.
        iaLim[0] = lenOut;
        return baOut2;
    }
}
