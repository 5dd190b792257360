/*
 * Shared state for one session over a Snowbnd and a ByteReader. The constructor copies the default
 * dimensions and creates an empty vector, a render buffer and a decoder state. It then registers
 * helpers, each of which receives this context.
 */
package Snow;

import java.util.Vector;

class SessionContext {
    Snowbnd bitmap;
    ByteReader reader;
    byte[] bytes;
    boolean done;
    int flags;
    BoxRegistry registry;
    RenderBuffer renderBuffer;
    TreeNode2 treeNode;
    DecoderState2 decoderState;
    Vector items;
    int width;
    int height;
    SessionDisplay display = new SessionDisplay();
    SessionView view = new SessionView();
    SessionLayout layout = new SessionLayout();
    SessionView frame = new SessionView();

    SessionContext(final Snowbnd bitmap, final ByteReader reader) {
        this.bitmap = bitmap;
        this.reader = reader;
        this.width = ImageDefaults.width;
        this.height = ImageDefaults.height;
        this.items = new Vector(0, 1);
        this.bytes = null;
        this.done = false;
        this.renderBuffer = new RenderBuffer();
        this.treeNode = null;
        this.decoderState = new DecoderState2();
        // Uses the width assigned above, so that assignment must come first.
        this.renderBuffer.size = this.width;
        (this.registry = new BoxRegistry()).calendarState = new CalendarState(this);
        this.registry.layoutParams = new LayoutParams(this);
    }
}
