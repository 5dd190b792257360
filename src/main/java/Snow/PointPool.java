/*
 * Subclass of FontPainter that holds drawing state: a graphics context, many counters, three
 * Points, a 256-int table and fixed arrays of points and chunk headers.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.Point;

class PointPool extends FontPainter{
    byte flag;

    Graphics2D graphics;
    int offset;
    int count;

    int[] table = new int[256];
    int index;
    int size;
    int length;
    int mode;
    Point origin = new Point();
    int state;

    int level;
    int total;
    int limit;
    int step;
    int span;
    int pivot;

    Point center = new Point();
    Point anchor = new Point();
    int mark;
    int phase;

    Point[] points = new Point[128];
    /**
     * Nothing here fills these four slots, so they start out null.
     */
    ChunkHeader5[] headers = new ChunkHeader5[4];
    PointPool() {
        // 预先创建全部 Point
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }
}
