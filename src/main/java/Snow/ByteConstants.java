/*
 * Four mutable byte fields; newValue starts at 1 and the rest at 0.
 */
package Snow;

class ByteConstants {
	byte objectValue = 0;
	byte superValue = 0;
	byte newValue = 1;
	byte stringValue = 0;

}
