/*
 * Plain holder of two preallocated byte arrays (101000 and 81920 bytes) and five int counters.
 */
package Snow;

class BufferPool {
  byte[] primary = new byte[101000];
  byte[] secondary = new byte[81920];
  int tail;
  int head;
  int used;
  int count;
  int index;
}
