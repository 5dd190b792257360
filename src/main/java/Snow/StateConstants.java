/*
 * Int codes 0 to 4 for idle, reading, writing, done and failed states.
 */
package Snow;

class StateConstants {
    static final int IDLE = 0;
    static final int READING = 1;
    static final int WRITING = 2;
    static final int DONE = 3;
    static final int FAILED = 4;
}
