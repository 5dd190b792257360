/*
 * Groups the start, end, step, key, flags, slot and mark values.
 */
package Snow;

class IndexRecord {
    short  start;
    short  end;
    short  step;
    int  key;
    short  flags;
    int  slot;
    short  mark;

}
