/*
 * Holds a width and a height as plain int fields, with no behavior.
 */
package Snow;

class Dimensions {

	int width;
	int height;

}
