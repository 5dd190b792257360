/*
 * Holds the mutable fields of a coder in one object: flags, a low/range pair, position and
 * counters, plus fixed-size tables of 128 weights, 128 counts, 128 entry tables and a 129-slot bit
 * table. The no-argument constructor sets every scalar to zero or false and allocates fresh
 * tables, while the copy constructor builds a new object from another state's values.
 */
package Snow;

class CoderState {
    CoderState() {
        finished = false;
        hasPending = false;
        lastByte = 0;
        prevCode = 0;
        low = 0;
        range = 0;
        eof = false;
        position = 0;
        count = 0;
        mode = 0;
        flushed = false;
        pair = new ShortPair2();
        code = 0;
        bitTable = new int[129];
        weights = new short[128];
        total = 0;
        counts = new int[128];
        entries = new EntryTable[128];
        head = new EntryTable();
        // Each slot gets its own EntryTable, so no slot starts null and no two slots share an
        // object.
        for (int i = 0; i < 128; i++) {
            entries[i] = new EntryTable();
        }
    }

    // Deep copy of another state, including its tables.
    CoderState(CoderState other) {
        finished = other.finished;
        hasPending = other.hasPending;
        lastByte = other.lastByte;
        prevCode = other.prevCode;
        low = other.low;
        range = other.range;
        eof = other.eof;
        position = other.position;
        count = other.count;
        mode = other.mode;
        flushed = other.flushed;
        pair = new ShortPair2(other.pair);
        code = other.code;
        // New arrays are allocated instead of reusing other's, so later writes to this state's
        // tables leave the source's arrays unchanged.
        bitTable = new int[129];
        total = other.total;
        weights = new short[128];
        counts = new int[128];
        entries = new EntryTable[128];
        head = new EntryTable(other.head);
        // The three 128-slot tables are filled in one pass because they share a length.
        for (int i = 0; i < 128; i++) {
            entries[i] = new EntryTable(other.entries[i]);

            weights[i] = other.weights[i];
            counts[i] = other.counts[i];
        }
        // This is a separate loop because bitTable has 129 slots, one more than the tables copied
        // above.
        for (int i = 0; i < 129; i++) {
            bitTable[i] = other.bitTable[i];
        }
    }

    boolean finished;
    boolean hasPending;
    int prevCode;
    int low;
    int range;
    boolean eof;
    int position;
    short count;
    int mode;
    boolean flushed;
    ShortPair2 pair;
    short code;
    int total;
    int[] bitTable;
    short[] weights;
    int[] counts;
    EntryTable[] entries;
    EntryTable head;
    byte lastByte;
}
