/*
 * Holds two int constants: FIRST is 0, SECOND is 1.
 */
package Snow;

class Modes {

	public static final int FIRST = 0;
	public static final int SECOND = 1;
}
