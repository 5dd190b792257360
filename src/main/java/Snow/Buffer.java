/*
 * Plain data holder: a byte array plus two int fields, start and length.
 */
package Snow;

class Buffer {

    int start;
    int length;
    byte[] bytes;
}
