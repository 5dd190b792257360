/*
 * Tile has no state, so copy() simply returns a fresh Tile.
 */
package Snow;

class Tile {

    Tile copy() {
        return new Tile();
    }
}
