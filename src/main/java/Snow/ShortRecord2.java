/*
 * Decodes nine consecutive 2-byte shorts into six named fields followed by a three-element array.
 */
package Snow;

class ShortRecord2
{
  /**
   * Nine shorts at two bytes each give 18, matching what read consumes.
   */
  public static int SIZE = 18;
  short first;
  short second;
  short third;
  short fourth;
  short fifth;
  short sixth;
  short[] values = new short[3];

  public static ShortRecord2 read(byte[] bytes, int offset)
  {
    ShortRecord2 result = new ShortRecord2();
    result.first = doc.byte2Short(bytes, offset); offset += 2;
    result.second = doc.byte2Short(bytes, offset); offset += 2;
    result.third = doc.byte2Short(bytes, offset); offset += 2;
    result.fourth = doc.byte2Short(bytes, offset); offset += 2;
    result.fifth = doc.byte2Short(bytes, offset); offset += 2;
    result.sixth = doc.byte2Short(bytes, offset); offset += 2;
    result.values[0] = doc.byte2Short(bytes, offset); offset += 2;
    result.values[1] = doc.byte2Short(bytes, offset); offset += 2;
    // The last read leaves offset unadvanced because nothing follows; callers step by SIZE.
    result.values[2] = doc.byte2Short(bytes, offset);
    return result;
  }
}
