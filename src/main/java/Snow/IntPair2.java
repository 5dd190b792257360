/*
 * Plain holder for two ints with no behaviour.
 */
package Snow;

class IntPair2 {
	int	first;
	int	second;
}
