/*
 * Plain state holder with no methods that bundles a byte source and read position, AWT graphics,
 * font and metrics, and layout measures.
 */
package Snow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class TextRenderer {
    ByteReader reader;
    byte[] data;
    int position;

    int width;
    Graphics graphics;
    Font font;
    FontMetrics metrics;
    Frame2 frame;
    Frame2 nextFrame;

    Slot slot;
    int ascent;
    int descent;
    int leading;
    int height;
    int baseline;
    int x;
    int y;

    int lineHeight;
    byte[] glyphs;

    /**
     * Every byte field below starts at zero when an instance is created.
     */
    byte kind;
    byte mode;
    byte flags;
    byte style;
    byte tag;
    byte code;
    byte weight;
    byte level;
    byte group;
    byte stage;
    byte step;
    byte channel;

    Pair pair;


    int cursor;
    int maxWidth;
    int minWidth;
    int spacing;
    int padding;

    int offsetX;

    Quad quad;
    /**
     * Arrays and object fields stay null until something assigns them.
     */
    Row[] rows;

    Dib_Head head;
    int count;

    ByteBuffers[] buffers;
    int index;

    int size;
    ChunkHeader header;
}
