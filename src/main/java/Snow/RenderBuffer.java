/*
 * Holds the mutable state of one render buffer as package-visible fields that other classes in the
 * package read and write directly. Most fields start at zero, false or null. The constructor then
 * allocates fixed-size arrays and fills them with fresh objects, so every slot is non-null from
 * the start.
 */
package Snow;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

class RenderBuffer
{
    boolean running = false;
    boolean paused = false;
    boolean dirty = false;
    boolean ready = false;
    int pendingCount = 0;
    int priority = 0;
    int frameCount = 0;
    boolean visible = false;
    boolean enabled = false;
    /**
     * Starts at -1 rather than 0, the only negative initial value among these fields.
     */
    int currentIndex = -1;
    Dib dibBuffer = null;
    Graphics2D graphics = null;
    PageLoader loader = null;
    Graphics2D backGraphics = null;
    BufferedImage image = null;
    Graphics2D renderGraphics = null;
    BufferedImage backImage = null;
    Font font = null;
    Rectangle bounds = new Rectangle();
    Point lastPoint = new Point();
    Point origin = new Point();
    Point mousePoint = new Point();
    Stroke stroke = new Stroke();
    int objectCount;
    int interval;
    Point position = new Point();
    int sequence;
    int size;
    int limit;
    int returnIndex;
    int returnCount;
    int[] idsA;
    int[] idsB;
    int[] valuesA;
    int valuesB;
    boolean flagA;
    boolean flagB;
    boolean flagC;
    TouchState[] touchStates;
    TouchState[] altTouchStates;
    Vector queueA;
    Vector queueB;
    int retries;
    ResourcePair[] resourcePairs;
    RenderState renderState;
    int stateCount;
    int counter;
    
    /**
     * Fields without a declared initializer get their values here; size is not assigned and keeps
     * Java's default of 0.
     */
    RenderBuffer() {
        this.objectCount = 0;
        this.interval = 0;
        this.sequence = 0;
        this.limit = 300;
        this.returnIndex = 0;
        this.returnCount = 0;
        // Three 128-element int arrays, zero-filled by Java on allocation.
        this.idsA = new int[128];
        this.idsB = new int[128];
        this.valuesA = new int[128];
        this.valuesB = 0;
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.touchStates = new TouchState[4];
        this.altTouchStates = new TouchState[4];
        this.resourcePairs = new ResourcePair[10];
        // An initial capacity of 0 with a capacity increment of 1 makes the Vector grow by exactly
        // one slot each time an add exceeds its capacity.
        this.queueA = new Vector<Object>(0, 1);
        this.queueB = new Vector<Object>(0, 1);
        this.renderState = null;
        this.stateCount = 0;
        this.retries = 0;
        this.counter = 0;
        // Gives each of the four slots in both arrays its own TouchState, so indexed access never
        // finds null.
        for (int i = 0; i < 4; ++i) {
            this.altTouchStates[i] = new TouchState();
            this.touchStates[i] = new TouchState();
        }
        // Fills all ten slots with separate ResourcePair objects.
        for (int j = 0; j < 10; ++j) {
            this.resourcePairs[j] = new ResourcePair();
        }
    }
}
