/*
 * Plain data holder pairing the int superOffset with a byte array; it has no behavior.
 */
package Snow;

class ByteBlock
{
	 int superOffset;
	 byte[] newBytes;
}
