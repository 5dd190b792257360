/*
 * Plain data holder for three int sizes plus a byte array that starts out null.
 */
package Snow;

class ChunkHeader5
{
	 int newSize;
	 int stringSize;
	 int objectSize;
	 byte[] superBytes=null;
}
