/*
 * Decodes a fixed-size binary record header into fields: an id, a rectangle, an int pair, a length
 * and two single-byte characters.
 */
package Snow;

import java.awt.Rectangle;

class RecordHeader3 {

  int id;
  Rectangle bounds = new Rectangle();
  IntPair pair = new IntPair();
  int length;
  char kind;
  char tag;



  /**
   * Reads eight ints through doc.byte2Int, moving offset 4 each, then two single bytes, so it
   * reads 34 bytes from offset onward; a shorter array makes the byte reads throw.
   */
  public void read( byte[] bytes, int offset ) {

    id = doc.byte2Int( bytes, offset );
    offset += 4;

    bounds.x = doc.byte2Int( bytes, offset );
    offset += 4;

    bounds.y = doc.byte2Int( bytes, offset );
    offset += 4;

    bounds.width = doc.byte2Int( bytes, offset );
    offset += 4;

    bounds.height = doc.byte2Int( bytes, offset );
    offset += 4;

    pair.first = doc.byte2Int( bytes, offset );
    offset += 4;

    pair.second = doc.byte2Int( bytes, offset );
    offset += 4;

    length = doc.byte2Int( bytes, offset );
    offset += 4;

    kind = (char) bytes[ offset++ ];
    tag = (char) bytes[ offset++ ];

  }


}
