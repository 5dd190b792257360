/*
 * Holds row and column counts, a size, and separate key and value byte arrays.
 */
package Snow;

class Table{
	int rows;
	int cols;
	int size;
	byte[] keys;
	byte[] values;
}
