/*
 * A mutable state record holding scalars, fixed-length arrays and nested header, extent and record
 * objects. Its clone builds an independent copy, so later edits to either object stay out of the
 * other.
 */
package Snow;

class StateSnapshot {
    int returnCode;
    byte mode;
    int level;
    int loopCount;
    int label;
    short weight;
    short scale;
    short step;
    int offset;
    byte kind;
    short depth;
    boolean enabled;
    boolean visible;
    int index;
    /**
     * Both arrays start with 64 zeroed slots.
     */
    short[] buffer = new short[64];
    byte[] tags = new byte[64];
    byte tag;
    int count;
    int total;
    int base;
    Snapshot2 header;
    IntPair extent;
    int size;
    int anchor;
    int[] ranges = new int[4];
    /**
     * Stays null until assigned, since the constructor never allocates it.
     */
    DisplaySettings[] records;
    char first;
    char second;
    char separator;
    short sample;
    char letter;

    /**
     * Creating header and extent here keeps them non-null, which clone relies on when it calls
     * copy on them without a check.
     */
    public StateSnapshot() {
        header = new Snapshot2();
        extent = new IntPair();
    }

    // 深拷贝：数组和嵌套对象逐一复制
    public StateSnapshot clone() throws CloneNotSupportedException {
        StateSnapshot snapshot = new StateSnapshot();
        snapshot.returnCode = this.returnCode;
        snapshot.mode = this.mode;
        snapshot.level = this.level;
        snapshot.loopCount = this.loopCount;
        snapshot.label = this.label;
        snapshot.weight = this.weight;
        snapshot.scale = this.scale;
        snapshot.step = this.step;
        snapshot.offset = this.offset;
        snapshot.kind = this.kind;
        snapshot.depth = this.depth;
        snapshot.enabled = this.enabled;
        snapshot.visible = this.visible;
        snapshot.index = this.index;
        // Cloning a primitive array copies its values, so the copy's buffer, tags and ranges are
        // separate arrays.
        snapshot.buffer = this.buffer.clone();
        snapshot.tags = this.tags.clone();
        snapshot.tag = this.tag;
        snapshot.count = this.count;
        snapshot.total = this.total;
        snapshot.base = this.base;
        snapshot.header = this.header.copy();
        snapshot.extent = this.extent.copy();
        snapshot.size = this.size;
        snapshot.anchor = this.anchor;
        snapshot.ranges = this.ranges.clone();
        snapshot.first = this.first;
        snapshot.second = this.second;
        snapshot.separator = this.separator;
        snapshot.sample = this.sample;
        snapshot.letter = this.letter;

        // A null records array stays null in the copy. Every element must be non-null, or the copy
        // call throws NullPointerException.
        if (this.records != null) {
            snapshot.records = new DisplaySettings[this.records.length];
            for (int i = 0; i < this.records.length; i++) {
                snapshot.records[i] = this.records[i].copy();
            }
        }
        return snapshot;
    }
}
