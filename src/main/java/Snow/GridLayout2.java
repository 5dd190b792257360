/*
 * Plain holder of a double origin plus int rows, columns, gaps, cell size, padding and spacing; no
 * methods.
 */
package Snow;

class GridLayout2 {
    double originX;
    double originY;
    int rows;
    int columns;
    int gapX;
    int gapY;
    int cellWidth;
    int cellHeight;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int paddingLeft;
    int spacing;
}
