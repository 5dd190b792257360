/*
 * Plain holder for the fields of one frame; it has no methods or logic.
 */
package Snow;

class FrameData {
    byte flag;
    byte kind;
    byte[] data;
    short size;
    int offset;
    int length;
    int checksum;
    byte tag;
    byte mark;
    byte version;
    byte state;
}
