/*
 * Decode progress counters, all starting at zero, plus an optional buffer and parent state.
 */
package Snow;

class DecoderState2 {
    int row = 0;
    int column = 0;
    boolean finished = false;
    int pass = 0;
    int lastValue = 0;
    int code = 0;
    byte[] buffer = null;
    DecoderState2 parent = null;
}
