/*
 * Plain holder of glyph metric fields in mixed byte and short widths, plus an extra byte array.
 */
package Snow;

class PackedMetrics
{
    byte leftBearing;
    byte rightBearing;
    byte topBearing;
    short bottomBearing;
    short width;
    byte height;
    short advance;
    short kerning;
    short ascender;
    short descender;
    byte lineGap;
    byte baseline;
    byte extra[];
}
