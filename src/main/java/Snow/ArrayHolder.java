package Snow;

// 说明：数组容器（保存 Instruction 对象数组）
class ArrayHolder {
    int width;
    int height;
    int depth;
    int length;
    /**
     * items defaults to null; length is kept separately from items.length.
     */
    Instruction[] items;
}
