package Snow;

//-------------------------------------------------------------------------------------------------
// Three byte color components.

class RgbTriplet {

	// Instance variables

	byte red;

	/**
	 * Java bytes are signed, so components above 127 read back negative; mask with 0xFF.
	 */
	byte green;

	byte blue;
}
