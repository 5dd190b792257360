/*
 * Mutable container for three int fields that start at zero.
 */
package Snow;

class IntTriple {
    int first;
    int second;
    int third;
}
