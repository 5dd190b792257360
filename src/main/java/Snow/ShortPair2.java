/*
 * Mutable pair of shorts, both starting at zero, with a copy constructor.
 */
package Snow;

class ShortPair2 {
    short a = 0;
    short b = 0;
    ShortPair2() {
    }
    ShortPair2(ShortPair2 other) {
	a = other.a;
	b = other.b;
    }
}
