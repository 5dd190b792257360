/*
 * Bit flags combinable with OR; COMBINED sets the ENCODED and ENCRYPTED bits plus bit 30.
 */
package Snow;

class StreamFlags
{
    static final int NONE = 0;
    static final int ENCODED = 0x0001;
    static final int ENCRYPTED = 0x0002;
    static final int FILTERED = 0x0004;
    static final int HAS_LENGTH = 0x0008;
    static final int INLINE = 0x0010;
    static final int HIGH_MASK = 0xFFFF0000;
    static final int COMBINED = 0x40000003;
}
