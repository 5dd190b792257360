package Snow;

//-------------------------------------------------------------------------------------------------
// Record holding two ints, two floats and an array of headers.

class FloatRecord {

	// Instance variables

	int id;

	int flags;

	float x;

	float y;

	/**
	 * headers starts null until assigned; no field here records its length.
	 */
	Header2[] headers;
}
