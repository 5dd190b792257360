package Snow;

// 说明：短块（一个 int 键与九个 short 字段）
class ShortBlock {
    int key;
    /**
     * Nine short fields, each limited to -32768 to 32767; only key is int.
     */
    short minX;
    short minY;
    short maxX;
    short maxY;
    short padX;
    short padY;
    short spanX;
    short spanY;
    short tag;
}
