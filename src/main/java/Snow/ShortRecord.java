/*
 * Small record of two int fields and a short kind, with no logic.
 */
package Snow;

class ShortRecord {
	int id;
	int size;
	short kind;
}
