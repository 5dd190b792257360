package Snow;

class StreamBuffer 
{
	/**
	 * Fixed 8192-entry tables, so valid indexes are 0 to 8191.
	 */
	int ifValues[] = new int[8192];
	int nullValues[] = new int[8192];
	short stringCount;
	boolean intFlag = false;
	int doValues[] = null;
	int classIndex=TagKinds.NEW;
	int objectIndex=TagKinds.SUPER;
	
	Snowbnd bitmap=null;
	ByteReader reader=null;
	Context context=null;
	HeaderReader headerReader=null;
	RenderContext renderContext=null;
	ConfigHolder configHolder=null;
	HuffmanTable huffmanTable=null;
	// the page surface and the sector table of the compound document being read
	ImageSurface bmp=null;
	int next[]=null;
	byte content[]=null;
	
	
/**
 * Sets the same defaults as the initializers; all collaborator references stay null.
 */
StreamBuffer()
{
	classIndex=TagKinds.NEW;
	objectIndex=TagKinds.SUPER;
	intFlag = false;
	stringCount = 0;
}
}
