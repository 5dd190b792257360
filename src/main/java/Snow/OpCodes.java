/*
 * Six distinct int constants covering 0 through 5; OP_SUPER fills the value 2.
 */
package Snow;

class OpCodes {
	static final int OP_NEW = 0;
	static final int OP_RETURN = 1;
	static final int OP_OBJECT = 3;
	static final int OP_STRING = 4;
	static final int OP_SUPER = 2;
	static final int OP_CLASS = 5;
}
