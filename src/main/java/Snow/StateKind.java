/*
 * Integer codes for four states, numbered 0 to 3 in declaration order.
 */
package Snow;

class StateKind {	
	static final int INITIAL = 0;
	static final int READING = 1;
	static final int WRITING = 2;
	static final int CLOSED = 3;	
}
