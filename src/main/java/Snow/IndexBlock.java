/*
 * Groups two integer values with an array of FieldBundle entries.
 */
package Snow;

class IndexBlock
{
	int first;
	int second;
	FieldBundle[] entries;
}
