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
	int classIndex=IndexKinds.NEW;
	int objectIndex=IndexKinds.SUPER;
	
	Snowbnd displayCanvas=null;
	DocumentPart documentPart=null;
	Context context=null;
	HeaderReader headerReader=null;
	RenderContext renderContext=null;
	ConfigHolder configHolder=null;
	HuffmanTable huffmanTable=null;
	
	
/**
 * Sets the same defaults as the initializers; all collaborator references stay null.
 */
StreamBuffer()
{
	classIndex=IndexKinds.NEW;
	objectIndex=IndexKinds.SUPER;
	intFlag = false;
	stringCount = 0;
}
}
