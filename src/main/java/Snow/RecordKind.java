/*
 * Integer codes 0 through 6, one distinct value per record kind.
 */
package Snow;

class RecordKind {
	
	static final int NULL = 0;
	static final int ROW = 1;
	static final int GROUP = 2;
	static final int ITEM = 3;
	static final int META = 4;
	static final int BLOB = 5;
	static final int END = 6;
}
