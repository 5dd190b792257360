/*
 * Pairs a header with a fixed array of nine record slots, all null until filled.
 */
package Snow;

class SlotTable {

    Header4			header;
    ArrayRecord[]	records = new ArrayRecord[9];


}
