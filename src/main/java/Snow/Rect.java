/*
 * Stores four integer edges, and copy returns a new Rect with the same values.
 */
package Snow;

class Rect
{
	int		left;

	int		top;

	int		right;

	int		bottom;

	Rect copy()
	{
		Rect rect = new Rect();
		rect.left = left;
		rect.top = top;
		rect.right = right;
		rect.bottom = bottom;
		return rect;
	}
}
