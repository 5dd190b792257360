package Snow;

// 说明：混合记录（两个 int 字段与三个 short 字段）
class MixedRecord {
    int       low;
    int       high;
    /**
     * mark, count and index are short, limited to -32768 to 32767.
     */
    short     mark;
    short     count;
    short     index;
}
