/*
 * Holds a frame together with scale, mode, level and weight values.
 */
package Snow;

class Header2
{
	Frame2	frame;

	float	scale;

	byte	mode;

	byte	level;

	float	weight;
}
