package Snow;

//-------------------------------------------------------------------------------------------------
// Class representing a table of SHORTs.

class ShortTable {

	// Instance variables

	int count;

	int size;

	/**
	 * entries starts null; nothing here ties its length to count or size.
	 */
	short[] entries;
}
