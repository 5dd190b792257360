/*
 * Holds a byte array with its length, position, capacity and type.
 */
package Snow;

class DataBlock {
    int length;
    int position;
    int capacity;
    short type;
    byte[] data;
}
