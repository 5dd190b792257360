package Snow;

/**
 * No check keeps left at or below right, or top at or below bottom.
 */
class Rect
{
	int		left;

	int		top;

	int		right;

	int		bottom;
}
