/*
 * Holds the drawing and text-layout state for one render, such as flags, origins, colors,
 * Graphics2D handles, images and per-document arrays. The constructor sets defaults and allocates
 * fixed-capacity text and bitmap-header arrays. copyTo moves this state into another instance.
 * Scalars are assigned directly, and fonts, colors and graphics are shared by reference. Value
 * holders go through their own copy methods, and sections and tiles are reallocated at their exact
 * counts. Texts and bitmap headers are written into arrays the target already owns, so the target
 * must come from the constructor.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * Drawing state that can be copied field by field into another instance.
 */
class RenderContext {
    boolean clipEnabled;
    boolean antialias;
    boolean shadowEnabled;
    int originX;
    int originY;
    int scaleX;
    /**
     * Field initializers run before the constructor body, which then replaces extent, region and
     * header with newly created objects.
     */
    IntPair extent = new IntPair();
    RegionState region = new RegionState();
    int fontSize;
    int rotation;
    int alpha;
    int blendMode;
    int mode;
    int flags;
    Font font;
    int textAlign;
    Color foreground;
    Color background;
    Color shadowColor;
    Color borderColor;
    Color fillColor;
    Graphics2D graphics;
    Graphics2D textGraphics;
    Graphics2D clipGraphics;
    Graphics2D backGraphics;
    GeneralPath path;
    BufferedImage image;
    BufferedImage buffer;
    BufferedImage mask;
    PageLoader pageLoader;
    Snowbnd canvas;
    Dib dib;
    int width;
    int height;
    int left;
    int top;
    int[] coords = new int[2];
    int offsetX;
    int offsetY;
    boolean visible;
    boolean dirty;
    int zOrder;
    BitmapHeader header = new BitmapHeader();
    int colorDepth;
    boolean locked;
    MetaInfo meta = new MetaInfo();
    /**
     * Starts null, but the constructor assigns both settings objects, and copyTo relies on that
     * because it calls copy on them.
     */
    PageSettings textProps = null;
    PageSettings labelProps = null;
    CharFormat charProps = new CharFormat();
    CharacterProperties charProperties = new CharacterProperties();
    int sectionCount;
    /**
     * Has no initializer, so it stays null until assigned elsewhere; copyTo reads only its first
     * sectionCount entries.
     */
    DocSection[] sections;
    int tileCount;
    Tile[] tiles;
    int slotCount;
    PacketHeader[] packets;
    int slotIndex;
    OffsetRange[] offsets;
    int packetCount;
    LinkEntry[] links;
    boolean ready;
    boolean painted;
    boolean cached;
    boolean enabled;
    TextHolder[] texts;
    int textCount;
    int textIndex;
    int bitmapCount;
    BitmapHeader[] bitmapHeaders;
    Rect clipRect;
    int penWidth;
    int penStyle;
    char fillChar;
    char tabChar;
    short tabStop;
    int lineSpacing;
    int lineCount;
    char bullet;
    char separator;
    char quote;
    char delimiter;
    int markerCount;
    int indent;
    int leftMargin;
    int rightMargin;
    boolean wrap;
    int version;

    /**
     * Creates a context with default values.
     */
    public RenderContext(int alpha) {
        this.alpha = alpha;
        this.extent = new IntPair();
        this.region = new RegionState();
        this.header = new BitmapHeader();
        // Both settings objects are built from the alpha passed in, as copyTo does again when it
        // copies them.
        this.labelProps = new PageSettings(alpha);
        this.textProps = new PageSettings(alpha);
        this.textCount = 0;
        // Fixed capacity of 96, and copyTo writes into the target's own array, so a textCount
        // above 96 makes copyTo throw ArrayIndexOutOfBoundsException.
        this.texts = new TextHolder[96];

        this.bitmapCount = 0;
        // Fixed capacity of 32; the same limit applies to bitmapCount during copyTo.
        this.bitmapHeaders = new BitmapHeader[32];

        this.clipRect = new Rect();

        this.penWidth = 0;
        // Pen style defaults to -1, while the other numeric settings here default to 0.
        this.penStyle = -1;
        this.fillChar = '\0';
        this.tabStop = 0;

        this.lineCount = 0;
        this.bullet = '\0';
        this.separator = '\0';
        this.quote = '\0';
        this.delimiter = '\0';
        this.markerCount = 0;
        this.indent = 0;
        this.leftMargin = 0;
        this.rightMargin = 0;
        this.version = 0;
        this.wrap = false;
    }

    /**
     * Copies this context's state into the target and returns it.
     */
    public RenderContext copyTo(RenderContext target) {
        target.clipEnabled = this.clipEnabled;
        target.antialias = this.antialias;
        target.shadowEnabled = this.shadowEnabled;
        target.originX = this.originX;
        target.originY = this.originY;
        // The target receives whatever copy() returns rather than this instance's extent, region
        // and header references.
        target.extent = this.extent.copy();
        target.region = this.region.copy();
        target.fontSize = this.fontSize;
        target.rotation = this.rotation;
        target.alpha = this.alpha;
        target.blendMode = this.blendMode;
        target.flags = this.flags;
        // Font, Color and Graphics2D references are shared, so drawing through either context's
        // graphics affects the same surface.
        target.font = this.font;
        target.textAlign = this.textAlign;
        target.foreground = this.foreground;
        target.background = this.background;
        target.shadowColor = this.shadowColor;
        target.borderColor = this.borderColor;
        target.fillColor = this.fillColor;
        target.graphics = this.graphics;
        target.textGraphics = this.textGraphics;
        target.clipGraphics = this.clipGraphics;
        target.width = this.width;
        target.height = this.height;
        target.left = this.left;
        target.top = this.top;
        // A fresh two-element array keeps later writes to either context's coords from reaching
        // the other.
        target.coords = new int[2];
        target.coords[0] = this.coords[0];
        target.coords[1] = this.coords[1];
        target.offsetX = this.offsetX;
        target.offsetY = this.offsetY;
        target.visible = this.visible;
        target.dirty = this.dirty;
        target.zOrder = this.zOrder;
        target.header = this.header.copy();

        target.sectionCount = this.sectionCount;
        // Sized to sectionCount exactly; with a count of 0 this gives an empty array and the loop
        // never reads this.sections, which may still be null.
        target.sections = new DocSection[this.sectionCount];

        // Deep copy section array
        for (int i = 0; i < this.sectionCount; i++) {
            target.sections[i] = this.sections[i].copy();
        }

        target.textCount = this.textCount;
        // Each entry gets a new holder, but its text and textFont references are shared; target
        // entries at or past textCount keep their earlier contents.
        for (int i = 0; i < this.textCount; i++) {
            target.texts[i] = new TextHolder();
            target.texts[i].text = this.texts[i].text;
            target.texts[i].textFont = this.texts[i].textFont;
        }

        target.tileCount = this.tileCount;
        target.tiles = new Tile[this.tileCount];

        // Deep copy tile array
        for (int i = 0; i < this.tileCount; i++) {
            target.tiles[i] = this.tiles[i].copy();
        }

        // Only the counters are copied here; the target keeps its own packets, offsets and links
        // arrays.
        target.slotCount = this.slotCount;
        target.slotIndex = this.slotIndex;
        target.packetCount = this.packetCount;

        target.enabled = this.enabled;
        target.painted = this.painted;
        target.cached = this.cached;
        target.colorDepth = this.colorDepth;
        // Both settings copies use this context's alpha, for example 255 if this instance was
        // constructed with 255.
        target.labelProps = this.labelProps.copy(this.alpha);
        target.textProps = this.textProps.copy(this.alpha);

        target.bitmapCount = this.bitmapCount;
        // Fills the target's existing bitmapHeaders array rather than replacing it, one copied
        // header per index below bitmapCount.
        for (int i = 0; i < this.bitmapCount; i++) {
            target.bitmapHeaders[i] = this.bitmapHeaders[i].copy();
        }

        target.clipRect = this.clipRect.copy();

        target.penWidth = this.penWidth;
        target.penStyle = this.penStyle;
        target.fillChar = this.fillChar;
        target.tabStop = this.tabStop;

        target.lineCount = this.lineCount;
        target.bullet = this.bullet;
        target.separator = this.separator;
        target.quote = this.quote;
        target.delimiter = this.delimiter;
        target.markerCount = this.markerCount;
        target.indent = this.indent;

        target.leftMargin = this.leftMargin;
        target.rightMargin = this.rightMargin;
        target.wrap = this.wrap;
        target.version = this.version;

        // Returning the target lets a caller write new RenderContext(a) and fill it in one
        // expression.
        return target;
    }
}
