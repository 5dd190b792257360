/*
 * Defines three int constants, FIRST to THIRD, valued 0, 1 and 2.
 */
package Snow;

class Mode3{
	final static int FIRST = 0;
	final static int SECOND = 1;
	final static int THIRD = 2;
}
