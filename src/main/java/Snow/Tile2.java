/*
 * Holds short right, bottom and top values alongside a byte data array.
 */
package Snow;

class Tile2
{
	short		right;

	short		bottom;

	short		top;

	byte		data[];
}
