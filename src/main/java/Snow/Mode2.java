/*
 * Defines three package-private integer mode codes, numbered zero through two.
 */
package Snow;

class Mode2
{
	final static int MODE_0 =
		0;

	final static int MODE_1 =
		1;

	final static int MODE_2 =
		2;
}
