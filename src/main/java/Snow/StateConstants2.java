/*
 * Five touch phase codes, 0 to 4; TouchState starts in STATE_IDLE.
 */
package Snow;

// 说明：触控状态常量
class StateConstants2 {
    static final int STATE_IDLE = 0;
    static final int STATE_STARTED = 1;
    static final int STATE_MOVING = 2;
    static final int STATE_ENDED = 3;
    static final int STATE_CANCELLED = 4;
}
