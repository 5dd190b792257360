/*
 * Plain holder for three byte values with no behaviour of its own.
 */
package Snow;

class ByteHolder {
    byte first;
    byte second;
    byte third;
}
