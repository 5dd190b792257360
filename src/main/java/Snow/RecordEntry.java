/*
 * One record: a short id and size, a type byte and its data bytes.
 */
package Snow;

class RecordEntry {
    short id;
    short size;
    byte type;
    byte[] data;
}
