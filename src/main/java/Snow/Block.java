/*
 * Plain holder of six short fields in two groups of three, with no behavior.
 */
package Snow;

class Block {

	short first;
	short second;
	short third;
	
	short fourth;
	short fifth;
	short sixth;
}
