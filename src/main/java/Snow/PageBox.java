/*
 * Mutable holder of three arrays, ints and two doubles with no logic; arrays stay null and numbers
 * zero until package code assigns them.
 */
package Snow;

class PageBox
{
    char[] aData;
    int rec;
    byte[] slot;
    int slotsUsed;
    int freePtr;
    double compact;
    double recInc;
    byte[] rowData;
    int recLen;
    int recLenProg;
    int offset;
    int dataOffset;
    int nRecsInBox;
    int recNumProg;
    int boxPtr;
    int pageSize;
    int slotOffset;
    int prevPage;
    int nextPage;
    int minLen;
    int maxLen;
    int maxRecs;
    int pageNo;
    int pageFlags;
    int lastSlot;
    
    PageBox() {
    }
}
