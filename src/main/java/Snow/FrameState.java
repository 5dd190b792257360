/*
 * Mutable bag of frame numbers, scaling values and a pixel buffer; it has no methods, so any
 * meaning these fields carry comes from the code that sets and reads them.
 */
package Snow;

class FrameState {
    int index;
    double ratio;
    int width;
    int height;
    int depth;
    int alpha;
    byte[] pixels;

    int stride;
    int bias;
    int gain;
    int delay;
    int tick;

    double scale;
    int mode;
    int flags;
    int limit;
    int start;
    int end;
    int cursor;
    int pos;
    int level;
    int slot;

    int span;
    int step;
    int total;
    int count;

    int code;
    int base;
    int extra;
}
