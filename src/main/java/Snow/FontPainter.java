/*
 * A package-private class that only holds state and has no methods, so nothing in it runs, shares
 * control or needs a call order. Most fields are primitives left at Java's default of zero, and
 * the object references start null. Only a few fields get initial values: a font name, two sizes,
 * a 64-slot Codec array, a null background and a new HandlerPool.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;

class FontPainter {

	int glyphWidth;
	int glyphHeight;
	int baselineOffset;
	int lineSpacing;
	int marginLeft;
	int marginTop;
	int marginRight;
	int marginBottom;
	int tabWidth;
	double scaleX;
	double scaleFactor;
	int strokeWidth;
	double scaleY;
	int shadowOffset;
	

	double alpha;
	double rotation;
	double skew;
	double originX;

	double originY;
	String defaultFontName = "Courier";
	int antialiasMode;
	int kerning;
	int hinting;
	int fractionalMetrics;
	int lineCap;
	int lineJoin;
	int dashPhase;
	int maxCacheSize;
	int cacheSize;
	int cacheHits;
	int cacheMisses;
	/**
	 * Starts at 10, two above minSize, though no code here compares or enforces them.
	 */
	double defaultSize = 10;
	double minSize = 8;
	int pageCount;
	Font baseFont;
	Font fallbackFont;
	Graphics2D graphics;
	PageLoader pageLoader;
	GlyphCache cache;
	FontRenderContext renderContext;
	GeneralPath outline;
	double ascent;
	double descent;
	int leading;
	int flags;
	int clipX;
	int clipY;
	int clipWidth;
	int clipHeight;
	int offsetX;
	int offsetY;
	int columns;
	int rows;
	double charSpacing;
	double wordSpacing;
	int padding;
	int indent;
	int cellWidth;
	float lineScale;
	Dib bitmap;
	int sampleCount;
	int frameIndex;
	int channel;
	int colorDepth;
	int glyphCount;
	int dpi;
	int scale;
	int hOffset;
	int vOffset;
	int strokeCount;
	double weight;
	int sequence;
	int zoom;
	int gap;
	int limit;
	int startIndex;
	int endIndex;
	int tracking;
	
	/**
	 * Each instance allocates its own 64 slots, indexed 0 to 63, and each slot starts null.
	 */
	Codec[] codecs = new Codec[64];
	int fontIndex;
	/**
	 * The explicit null equals the default a Color field would get anyway.
	 */
	Color background = null;
	
	double gamma;
	double brightness;
	double contrast;
	double hue;
	double saturation;
	double tint;
	double hueShift;
	double pivotX;
	double pivotY;
	double pitch;
	double yaw;
	double roll;
	double depth;
	double distance;
	double elevation;
	double azimuth;
	double radius;
	double arc;
	double angle;
	double phase;
	double amplitude;
	double frequency;
	
	/**
	 * Built when each FontPainter is constructed, so no two instances share a pool.
	 */
	HandlerPool handlers = new HandlerPool();

}
