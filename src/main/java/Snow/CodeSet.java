package Snow;

//-------------------------------------------------------------------------------------------------
// Holds a series of integer codes.

class CodeSet {

	// Instance variables

	int code1;

	/**
	 * All seventeen codes start at 0 until assigned.
	 */
	int code2;

	int code3;

	int code4;

	int code5;

	int code6;

	int code7;

	int code8;

	int code9;

	int code10;

	int code11;

	int code12;

	int code13;

	int code14;

	int code15;

	int code16;

	int code17;

}
