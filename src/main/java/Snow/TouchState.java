/*
 * Holds one touch's endpoints, phase and counters; one constructor sets idle defaults, the other
 * copies an existing instance.
 */
package Snow;

import java.awt.Point;

// 说明：触控状态信息（起止坐标与状态计数）
class TouchState {
    Point start;
    Point end;
    int phase;
    int limit;
    int count;
    int activeId;

    // Java 构造：空白
    TouchState() {
        start = new Point();
        end = new Point();
        phase = StateConstants2.STATE_IDLE;
        limit = 4;
        count = 0;
        activeId = -1;
    }

    // Java 构造：复制
    TouchState(TouchState other) {
        // New Point objects, so later edits to this copy's points leave other's points unchanged.
        start = new Point(other.start);
        end = new Point(other.end);
        phase = other.phase;
        limit = other.limit;
        count = other.count;
        activeId = other.activeId;
    }
}
