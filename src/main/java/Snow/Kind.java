/*
 * Defines five public integer kind codes, numbered zero through four.
 */
package Snow;

class Kind
{
	public final static int KIND_0 =
		0;

	public final static int KIND_1 =
		1;

	public final static int KIND_2 =
		2;

	public final static int KIND_3 =
		3;

	public final static int KIND_4 =
		4;
}
