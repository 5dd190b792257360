/*
 * Defines five package-private integer state codes, numbered zero through four.
 */
package Snow;

class State
{
	final static int STATE_0 =
		0;

	final static int STATE_1 =
		1;

	final static int STATE_2 =
		2;

	final static int STATE_3 =
		3;

	final static int STATE_4 =
		4;
}
