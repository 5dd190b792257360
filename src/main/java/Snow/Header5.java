/*
 * Copies six consecutive bytes from an array into named fields, in order, through the static read
 * factory.
 */
package Snow;

class Header5 {

    byte first;
    byte second;
    byte third;
    byte fourth;
    byte fifth;
    byte sixth;

    /**
     * Needs indexes offset through offset+5 to be in range, or array indexing throws.
     */
    static Header5 read(byte[] bytes, int offset) {
        Header5 header = new Header5();
        header.first = bytes[offset + 0];
        header.second = bytes[offset + 1];
        header.third = bytes[offset + 2];
        header.fourth = bytes[offset + 3];
        header.fifth = bytes[offset + 4];
        header.sixth = bytes[offset + 5];
        return header;
    }
}
