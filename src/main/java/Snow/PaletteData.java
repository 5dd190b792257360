/*
 * Palette with an entry count, short entries and a transparent index.
 */
package Snow;

class PaletteData {
    int count;
    short transparentIndex;
    short[] entries;
}
