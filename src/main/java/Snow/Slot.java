/*
 * Plain mutable holder pairing a byte value with an index and offset.
 */
package Snow;

class Slot {
    byte value;
    int index;
    int offset;
}
