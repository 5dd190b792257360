/*
 * Integer constants whose nonzero values are distinct bits, so they combine with bitwise OR.
 */
package Snow;

class FlagKind {	
	static final int NONE = 0;	
	static final int READ = 1;
	static final int WRITE = 2;
	static final int EXECUTE = 4;	
}
