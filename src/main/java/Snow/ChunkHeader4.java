/*
 * Plain field holder with no methods: offset, size, crc, flags, payload and byte-array tables.
 */
package Snow;

class ChunkHeader4
{
  int offset;
  int size;
  int crc;
  byte[] payload;
  int flags;
  byte[][] chunks;
  byte[][] names;
}
