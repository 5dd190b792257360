/*
 * Mutable bundle of drawing state: visibility, background, offsets, clip rectangle, stroke and
 * dash settings, colors, font, graphics target and helper objects. It has no methods, so other
 * code reads and writes its fields directly.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

class PaintState {

	boolean		visible = false;

	Color		background = Color.white;

	byte		mode;

	byte		flags;

	byte		shade;

	byte		tone;

	int		offsetX;

	int		offsetY;

	int		clipX;

	int		clipY;

	int		clipWidth;

	int		clipHeight;

	int		lineWidth;

	int		dashPhase;

	int[]	dashPattern;

	int		opacity;

	int		textSize;

	int		rotation;

	Point		origin;

	int		scale;

	int		fillMode;

	int		blendMode;

	int		antialias;

	int		strokeCap;

	int		strokeJoin;

	int		miterLimit;

	byte		layer;

	boolean		dirty;

	Cursor		cursor;

	RgbTriplet	fillColor;

	RgbTriplet	strokeColor;

	PageLoader	loader;

	Dib		buffer;

	Graphics2D	graphics;

	Font		font;

	int		fontSize;

	Rectangle bounds;

	Point anchor;

	Point position;

	Counters	counters;

	Geometry		geometry;

	/**
	 * Allocated with exactly two slots on construction, so it is non-null unless reassigned.
	 */
	int[]		pair = new int[2];

	int		step;

	int		phase;

	int		index;

	int		depth;
}
