/*
 * Decodes one fixed 28-byte record from a byte array, reading each field in declaration order at a
 * running offset.
 */
package Snow;

class PackedRecord
{
  /**
   * Bytes consumed by read: 4+1+1+9+1+4+4+1+1+2 = 28; change this together with read.
   */
  public static int RECORD_SIZE = 28;
  int id;
  byte flagA;
  byte flagB;
  byte[] tags = new byte[9];
  byte kind;
  int size;
  int offsetA;
  byte mode;
  byte level;
  short count;

  /**
   * Needs 28 bytes from offset; the offset is advanced only locally, so the caller steps by
   * RECORD_SIZE.
   */
  public static PackedRecord read(byte[] bytes, int offset)
  {
    PackedRecord result = new PackedRecord();
    result.id = doc.byte2Int(bytes, offset); offset += 4;
    result.flagA = doc.buff2Byte(bytes, offset); offset++;
    result.flagB = doc.buff2Byte(bytes, offset); offset++;
    // Nine single-byte tags follow the two flags and fill the preallocated array.
    for (int index = 0; index < result.tags.length; index++)
    {
      result.tags[index] = doc.buff2Byte(bytes, offset); offset++;;
    }
    result.kind = doc.buff2Byte(bytes, offset); offset++;
    result.size = doc.byte2Int(bytes, offset); offset += 4;
    result.offsetA = doc.byte2Int(bytes, offset); offset += 4;
    result.mode = doc.buff2Byte(bytes, offset); offset++;
    result.level = doc.buff2Byte(bytes, offset); offset++;
    result.count = doc.byte2Short(bytes, offset);
    return result;
  }
}
