/*
 * Package-private holder of many int fields and two ShortTable instances, with no behaviour beyond
 * construction.
 */
package Snow;

class Transform
{
    int nRows;
    int nCols;
    int nHandles;
    int aiFamily;
    int iRow;
    ShortTable aRows;
    ShortTable aChanges;
    int readLen;
    int chgMgt;
    int useLog;
    int persistence;
    int rdonly;
    int wal;
    int opnHandType;
    int keyLen;
    int keyCount;
    int tableFd;
    int lastFd;
    int nextFd;
    int flen;
    int seekPos;
    int recLen;
    int idMark;
    
    Transform() {
// Both tables are built here, so aRows and aChanges are non-null from construction while every int
// field starts at zero.
aRows = new ShortTable();
aChanges = new ShortTable();
    }
}
