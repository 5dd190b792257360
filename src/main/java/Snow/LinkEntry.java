/*
 * An empty class with no fields or methods, so instances hold no state.
 */
package Snow;

class LinkEntry {
}
