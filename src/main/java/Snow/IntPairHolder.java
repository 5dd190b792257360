/*
 * Mutable pair of int fields with no behavior; both start at zero.
 */
package Snow;

class IntPairHolder {
	int first;
	int second;
}
