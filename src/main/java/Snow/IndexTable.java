/*
 * Holds one index next to an array of short values, with no logic of its own.
 */
package Snow;

class IndexTable {
	int newIndex;

	short[] shortValues;
}
