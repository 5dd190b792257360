/*
 * Fixed array of 16384 Handler slots with a count; reset zeroes the count but leaves stored
 * entries in place.
 */
package Snow;

class HandlerPool {
    static final int MAX_HANDLERS = 16384;
    int count;
    Handler[] handlers;
    
    HandlerPool() {
        this.handlers = new Handler[MAX_HANDLERS];
    }
    
    void reset() {
        this.count = 0;
    }
}
