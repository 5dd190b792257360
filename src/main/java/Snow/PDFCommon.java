package Snow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reading helpers of the PDF reader: bytes at a file offset or in a cached object stream, white
 * space, numbers, dictionary entries and stream data; and the page count of a PDF.
 */
final class PDFCommon {

    static Object pdfNew(int n) {
        return new byte[n];
    }

    // Reads up to len bytes at a file offset; returns the count, or -1 outside the file
    static int pdfRead(PDF_PAGE_INFO info, int fileOffset, byte[] dst, int dstOff, int len) {
        if (fileOffset < 0) {
            return -1;
        }
        info.nMemHandle.seek(fileOffset, 0);
        return info.nMemHandle.read(dst, dstOff, len);
    }

    private static boolean isSpace(byte c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    private static boolean isDelimiter(byte c) {
        return isSpace(c) || "()<>[]{}/%".indexOf(c) >= 0;
    }

    static int skipSpaces(byte[] b, int len, int pos) {
        while (pos < len && isSpace(b[pos])) {
            pos++;
        }
        return pos;
    }

    static boolean isDigit(byte[] b, int len, int pos) {
        return pos >= 0 && pos < len && b[pos] >= '0' && b[pos] <= '9';
    }

    // Parses the decimal integer at pos, after any white space
    static int readInt(byte[] b, int len, int pos) {
        pos = skipSpaces(b, len, pos);
        int sign = 1;
        int value = 0;
        if (pos < len && (b[pos] == '-' || b[pos] == '+')) {
            sign = b[pos++] == '-' ? -1 : 1;
        }
        while (isDigit(b, len, pos)) {
            value = value * 10 + b[pos++] - '0';
        }
        return sign * value;
    }

    // Skips one token and the white space after it; returns the new position
    static int skipNumber(byte[] b, int len, int pos) {
        while (pos < len && !isSpace(b[pos])) {
            pos++;
        }
        return skipSpaces(b, len, pos);
    }

    static int findEol(byte[] b, int len, int pos) {
        for (; pos < len; pos++) {
            if (b[pos] == '\n' || b[pos] == '\r') {
                return pos;
            }
        }
        return -1;
    }

    static int indexOfKeyword(byte[] b, int end, int pos, String kw) {
        for (int i = Math.max(pos, 0); i + kw.length() <= end; i++) {
            int k = 0;
            while (k < kw.length() && b[i + k] == kw.charAt(k)) {
                k++;
            }
            if (k == kw.length()) {
                return i;
            }
        }
        return -1;
    }

    // Parses up to max integers, such as those of an array "[0 5 7 2]", into dst; returns the count
    static int readInts(byte[] b, int len, int pos, int[] dst, int max, int dstOff) {
        int n = 0;
        while (n < max) {
            while (pos < len && (isSpace(b[pos]) || b[pos] == '[' || b[pos] == ']')) {
                pos++;
            }
            if (!isDigit(b, len, pos) && !(pos < len && b[pos] == '-')) {
                break;
            }
            dst[dstOff + n++] = readInt(b, len, pos);
            do {
                pos++;
            } while (isDigit(b, len, pos));
        }
        return n;
    }

    // The bytes an object's offset refers to: the object stream it lies in, or the file
    private static byte[] source(PDF_PAGE_INFO info, pd p) {
        return p.inObjectStream ? p.objectStream : info.nMemHandle.data;
    }

    private static int sourceLength(PDF_PAGE_INFO info, pd p) {
        return p.inObjectStream ? Math.min(p.objectStreamLength, p.objectStream.length) : info.nMemHandle.data.length;
    }

    // Returns the object number of the "n g obj" header at p, or -1
    static int parseObjectHeader(PDF_PAGE_INFO info, pd p, PDF_XREF_ENTRY entry) {
        byte[] b = source(info, p);
        int len = sourceLength(info, p);
        int pos = skipSpaces(b, len, p.offset);
        if (!isDigit(b, len, pos)) {
            return -1;
        }
        int id = readInt(b, len, pos);
        pos = skipNumber(b, len, pos);
        if (!isDigit(b, len, pos)) {
            return -1;
        }
        pos = skipNumber(b, len, pos);
        return indexOfKeyword(b, Math.min(len, pos + 3), pos, "obj") == pos ? id : -1;
    }

    // Position of the "<<" that opens the dictionary at pos, after an object header if there is
    // one; -1 if there is none
    private static int dictStart(byte[] b, int len, int pos) {
        pos = skipSpaces(b, len, pos);
        if (isDigit(b, len, pos)) {
            int obj = indexOfKeyword(b, Math.min(len, pos + 40), pos, "obj");
            if (obj < 0) {
                return -1;
            }
            pos = skipSpaces(b, len, obj + 3);
        }
        return pos + 1 < len && b[pos] == '<' && b[pos + 1] == '<' ? pos : -1;
    }

    // End of the value that starts at pos: a name, or everything up to the next key or the end
    // of the dictionary, with nested strings, arrays and dictionaries skipped
    private static int valueEnd(byte[] b, int len, int pos) {
        if (pos < len && b[pos] == '/') {
            do {
                pos++;
            } while (pos < len && !isDelimiter(b[pos]));
            return pos;
        }
        int depth = 0;
        while (pos < len) {
            byte c = b[pos];
            if (c == '(') {
                for (int open = 0; pos < len; pos++) {
                    if (b[pos] == '\\') {
                        pos++;
                    } else if (b[pos] == '(') {
                        open++;
                    } else if (b[pos] == ')' && --open == 0) {
                        break;
                    }
                }
            } else if (c == '<' && pos + 1 < len && b[pos + 1] == '<') {
                depth++;
                pos++;
            } else if (c == '>' && pos + 1 < len && b[pos + 1] == '>') {
                if (depth == 0) {
                    return pos;
                }
                depth--;
                pos++;
            } else if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '/' && depth == 0) {
                return pos;
            }
            pos++;
        }
        return pos;
    }

    // Finds key among the entries of the dictionary that opens at start; puts its value in out
    // and returns the value's position, or -1 when the key is absent. With a null key, returns
    // the position after the dictionary's closing ">>".
    private static int findEntry(byte[] b, int len, int start, String key, PDF_KEY out) {
        int pos = start + 2;
        while (true) {
            pos = skipSpaces(b, len, pos);
            if (pos >= len || b[pos] != '/') {
                return key == null && pos + 1 < len && b[pos] == '>' && b[pos + 1] == '>' ? pos + 2 : -1;
            }
            int end = valueEnd(b, len, pos);
            boolean found = key != null && end - pos == key.length() && indexOfKeyword(b, end, pos, key) == pos;
            int value = skipSpaces(b, len, end);
            pos = valueEnd(b, len, value);
            if (found) {
                out.data = new byte[pos - value];
                System.arraycopy(b, value, out.data, 0, out.data.length);
                out.length = out.data.length;
                return value;
            }
        }
    }

    static int findDictEntry(PDF_PAGE_INFO info, Object parent, int level, pd p, String key, PDF_KEY out, boolean direct) {
        byte[] b = source(info, p);
        int len = sourceLength(info, p);
        int start = dictStart(b, len, p.offset);
        return start < 0 ? -1 : findEntry(b, len, start, key, out);
    }

    // The integer value of key, following a reference "n g R" to the object that holds it; -1
    // when the key is absent
    static int readDictInt(PDF_PAGE_INFO info, Object parent, int level, pd p, String key, PDF_KEY tmp, boolean direct) throws IOException {
        if (findDictEntry(info, parent, level, p, key, tmp, direct) < 0) {
            return -1;
        }
        int value = readInt(tmp.data, tmp.length, 0);
        int pos = skipNumber(tmp.data, tmp.length, 0);
        if (isDigit(tmp.data, tmp.length, pos) && indexOfKeyword(tmp.data, tmp.length, skipNumber(tmp.data, tmp.length, pos), "R") >= 0) {
            pd ref = PdfXrefSection.pdfGetOffset(info, value);
            if (ref == null) {
                return -1;
            }
            byte[] b = source(info, ref);
            int len = sourceLength(info, ref);
            pos = skipSpaces(b, len, ref.offset);
            if (parseObjectHeader(info, ref, null) >= 0) {
                pos = skipSpaces(b, len, indexOfKeyword(b, len, pos, "obj") + 3);
            }
            value = readInt(b, len, pos);
        }
        return value;
    }

    static void pdfFreePdfKey(PDF_KEY key) {
        key.data = null;
        key.length = 0;
    }

    static int readPrevOffset(PDF_PAGE_INFO info, pd p, Object parent) throws IOException {
        return readDictInt(info, parent, 0, p, "/Prev", new PDF_KEY(), true);
    }

    // The data of the stream object at p, decoded through its /Filter; pos[0] gets the position
    // of the raw data and len[0] the decoded length. Returns null when it cannot be decoded.
    static byte[] loadStreamData(ByteReader mem, PDF_PAGE_INFO info, int objId, pd p, int[] pos, int[] len) throws IOException {
        byte[] b = source(info, p);
        int size = sourceLength(info, p);
        PDF_KEY key = new PDF_KEY();
        len[0] = 0;
        int start = dictStart(b, size, p.offset);
        int length = readDictInt(info, null, 0, p, "/Length", key, true);
        if (start < 0 || length < 0) {
            return null;
        }
        int at = skipSpaces(b, size, findEntry(b, size, start, null, null));
        if (indexOfKeyword(b, Math.min(size, at + 6), at, "stream") != at) {
            return null;
        }
        at += 6;
        at += b[at] == '\r' && at + 1 < size && b[at + 1] == '\n' ? 2 : 1;
        pos[0] = at;
        byte[] data = new byte[Math.max(0, Math.min(length, size - at))];
        System.arraycopy(b, at, data, 0, data.length);
        int n = data.length;
        if (findEntry(b, size, start, "/Filter", key) >= 0) {
            byte[] filters = key.data;
            for (int f = 0; (f = indexOfKeyword(filters, filters.length, f, "/")) >= 0 && data != null; f++) {
                int[] count = {n};
                if (indexOfKeyword(filters, filters.length, f, "/Fl") == f) {
                    data = inflate(data, n, count);
                } else if (indexOfKeyword(filters, filters.length, f, "/LZW") == f) {
                    data = Decompressor2.decompress(data, count);
                } else {
                    return null;
                }
                n = count[0];
            }
            if (data != null && findEntry(b, size, start, "/DecodeParms", key) >= 0) {
                n = unpredict(data, n, key);
            }
        }
        len[0] = data == null ? 0 : n;
        return data;
    }

    private static byte[] inflate(byte[] data, int n, int[] count) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, n);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                int got = inflater.inflate(chunk);
                if (got == 0 && inflater.needsDictionary()) {
                    break;
                }
                out.write(chunk, 0, got);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        count[0] = out.size();
        return out.toByteArray();
    }

    // Undoes a PNG predictor (/Predictor 10 to 15) in place; returns the new length
    private static int unpredict(byte[] data, int n, PDF_KEY parms) {
        int s = indexOfKeyword(parms.data, parms.length, 0, "<<");
        PDF_KEY key = new PDF_KEY();
        int predictor = s < 0 || findEntry(parms.data, parms.length, s, "/Predictor", key) < 0 ? 1 : readInt(key.data, key.length, 0);
        if (predictor < 10) {
            return n;
        }
        int columns = findEntry(parms.data, parms.length, s, "/Columns", key) < 0 ? 1 : readInt(key.data, key.length, 0);
        int colors = findEntry(parms.data, parms.length, s, "/Colors", key) < 0 ? 1 : readInt(key.data, key.length, 0);
        int bits = findEntry(parms.data, parms.length, s, "/BitsPerComponent", key) < 0 ? 8 : readInt(key.data, key.length, 0);
        int bpp = Math.max(1, colors * bits / 8);
        int row = (columns * colors * bits + 7) / 8;
        int out = 0;
        for (int in = 0; in + row < n; in += row + 1) {
            int type = data[in];
            for (int i = 0; i < row; i++) {
                int a = i >= bpp ? data[out + i - bpp] & 0xff : 0;
                int up = out >= row ? data[out + i - row] & 0xff : 0;
                int c = i >= bpp && out >= row ? data[out + i - bpp - row] & 0xff : 0;
                int x = data[in + 1 + i] & 0xff;
                if (type == 1) {
                    x += a;
                } else if (type == 2) {
                    x += up;
                } else if (type == 3) {
                    x += (a + up) / 2;
                } else if (type == 4) {
                    int p = a + up - c;
                    int pa = Math.abs(p - a);
                    int pb = Math.abs(p - up);
                    int pc = Math.abs(p - c);
                    x += pa <= pb && pa <= pc ? a : pb <= pc ? up : c;
                }
                data[out + i] = (byte) x;
            }
            out += row;
        }
        return out;
    }

    // The number of the object that the entry key of the dictionary at p refers to, or -1
    private static int refId(PDF_PAGE_INFO info, pd p, String key) {
        PDF_KEY value = new PDF_KEY();
        return p == null || findDictEntry(info, null, 0, p, key, value, true) < 0 ? -1 : readInt(value.data, value.length, 0);
    }

    // The page count of a PDF read with the project's own reader: startxref, the cross-reference
    // tables and streams, the trailer's /Root, the catalog's /Pages and its /Count. -3 for a bad
    // format, -12 when the file is truncated or startxref points nowhere.
    static int getPageCount(ByteReader reader) {
        byte[] b = reader.data;
        int at = -1;
        for (int i = Math.max(0, b.length - 1024); (i = indexOfKeyword(b, b.length, i, "startxref")) >= 0; i++) {
            at = i;
        }
        if (at < 0) {
            return -3;
        }
        PDF_PAGE_INFO info = new PDF_PAGE_INFO();
        info.nMemHandle = reader;
        try {
            if (PdfXrefSection.load(info, readInt(b, b.length, at + 9)) < 0 || info.pXrefList == null || info.pTrailerOffset == null) {
                return -12;
            }
            int root = refId(info, (pd) info.pTrailerOffset, "/Root");
            pd catalog = root < 0 ? null : PdfXrefSection.pdfGetOffset(info, root);
            int pages = refId(info, catalog, "/Pages");
            pd tree = pages < 0 ? null : PdfXrefSection.pdfGetOffset(info, pages);
            int count = tree == null ? -1 : readDictInt(info, null, 0, tree, "/Count", new PDF_KEY(), true);
            return count < 0 ? -3 : count;
        } catch (IOException e) {
            return -12;
        }
    }
}
