/*
 * Integer token codes in which UNKNOWN equals EMPTY and SYMBOL equals KEYWORD, so those pairs
 * cannot be told apart.
 */
package Snow;

class TokenKind {
	static final int UNKNOWN = 0;
	
	static final int EMPTY = 0;
	static final int IDENTIFIER = 1;
	static final int NUMBER = 2;
	static final int STRING = 3;
	static final int SYMBOL = 4;
	static final int KEYWORD = 4;	
	static final int COMMENT = 8;	
}
