/*
 * Ten integer constants, CODE_0 through CODE_9, each set to the digit in its own name; being
 * static final, they are compile-time constants.
 */
package Snow;

//-------------------------------------------------------------------------------------------------
// Integer code constants.

class Codes {

	static final int CODE_0 = 0;
	
	static final int CODE_1 = 1;
	
	static final int CODE_2 = 2;
	
	static final int CODE_3 = 3;
	
	static final int CODE_4 = 4;
	
	static final int CODE_5 = 5;
	
	static final int CODE_6 = 6;
	
	static final int CODE_7 = 7;
	
	static final int CODE_8 = 8;
	
	static final int CODE_9 = 9;

}
