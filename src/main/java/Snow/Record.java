/*
 * Parses one record at an offset: a short kind, an int value and a short extra, 2+4+2 = 8 bytes,
 * the same as RECORD_LEN.
 */
package Snow;

class Record {
    public static int RECORD_LEN = 8;
    short kind;
    int value;
    short extra;

    public static Record parse(
        byte[] data,
        int offset
    ) {
        Record r = new Record();
        r.kind = doc.byte2Short(data, offset);
        offset += 2;
        r.value = doc.byte2Int(data, offset);
        offset += 4;
        r.extra = doc.byte2Short(data, offset);
        return r;
    }
}
