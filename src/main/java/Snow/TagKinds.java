/*
 * Six distinct int constants numbered 0 through 5; StreamBuffer starts classIndex at NEW and
 * objectIndex at SUPER.
 */
package Snow;

class TagKinds
{
	public final static int NEW = 0;
	public final static int RETURN = 1;
	public final static int SUPER = 2;
	public final static int CLASS = 3;
	public final static int STRING = 4;
	public final static int OBJECT = 5;
}
