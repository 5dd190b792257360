/*
 * Keeps six DecoderState entries; the second constructor builds each one from the matching entry
 * of prev.
 */
package Snow;

class EntryTable {
    DecoderState[] entries = new DecoderState[6];

    EntryTable() {
        for (int i = 0; i < 6; i++) {
            entries[i] = new DecoderState();
        }
    }

    EntryTable(EntryTable prev) {
        for (int i = 0; i < 6; i++) {
            entries[i] = new DecoderState(prev.entries[i]);
        }
    }
}
