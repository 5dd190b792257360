/*
 * Plain package-private holder of four int fields, all zero until assigned.
 */
package Snow;

class SpotEntry
{
    int iSpot;
    int rec;
    int modified;
    int lastUsed;
    
    SpotEntry() {
    }
}
