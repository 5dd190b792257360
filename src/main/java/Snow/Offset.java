/*
 * Holds a start and an end position as a plain integer pair.
 */
package Snow;

class Offset
{
	int		start;

	int		end;
}
