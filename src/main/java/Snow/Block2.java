/*
 * Plain mutable record holding a block's id, offset, kind, size and data.
 */
package Snow;

class Block2 {
    int id;
    int offset;
    byte kind;
    int size;
    byte[] data;
}
