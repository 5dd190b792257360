/*
 * Integer constants naming five states, numbered 0 through 4.
 */
package Snow;

class StateCodes
{
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int CLOSED = 4;
}
