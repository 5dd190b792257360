/*
 * Data holder that pairs a tag, flags, a kind and characters with an array of ShortPair3 entries.
 */
package Snow;

class FieldBundle {
	byte tag;
	short flags;
	char[] chars;
	byte kind;

	ShortPair3[] entries;
}
