/*
 * Holds one snapshot of drawing state, chained to neighbouring snapshots through previous and
 * next. The copy constructor gives the copy its own points but shares the graphics context, buffer
 * and links with the source.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

class RenderState {
    Point origin;  // 原点
    Point target;  // 目标点
    int mode;
    boolean dirty;
    int frame;
    int count;
    int level;
    int offset;
    Graphics2D graphics;  // 绘图上下文
    BufferedImage buffer;  // 缓冲图像
    RenderState previous;  // 前一个状态
    RenderState next;  // 后一个状态

    RenderState() {
        origin = new Point();
        target = new Point();
        this.mode = 0;
        this.dirty = false;
        this.frame = 0;
        this.count = 0;
        this.level = 0;
        this.offset = 0;
        this.graphics = null;
        this.buffer = null;
        this.previous = null;
        this.next = null;
    }

    /**
     * Moving the copy's origin or target leaves the source untouched, but drawing through graphics
     * or buffer affects both, and the neighbours still point at the source.
     */
    RenderState(RenderState renderState) {
        this.origin = new Point(renderState.origin);
        this.target = new Point(renderState.target);
        this.mode = renderState.mode;
        this.dirty = renderState.dirty;
        this.frame = renderState.frame;
        this.count = renderState.count;
        this.level = renderState.level;
        this.offset = renderState.offset;
        this.graphics = renderState.graphics;
        this.buffer = renderState.buffer;
        this.previous = renderState.previous;
        this.next = renderState.next;
    }
}
