/*
 * Holds two short fields, with no methods or constructor logic.
 */
package Snow;

class ShortPair3 {
    short first;
    short second;
}
