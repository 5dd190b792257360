/*
 * Parses a fixed binary header from a ByteReader in the constructor: a 64-byte block, a count,
 * mode and flag bytes, ints passed through ValueCodec.decode, a 16-byte key and two IntPairReader
 * sub-records.
 */
package Snow;

class RecordHeader
{
    int recordId;
    short tag;
    short flags;
    byte[] payload;

	public static int BUFFER_SIZE = 128;
	
	byte[] header;
	short count;
	byte mode;
	byte flag;	
	int offset;
	int length;
	int position;
	byte[] key;		
	int index;	
	IntPairReader[] readers;
	int limit;
	int total;
	int state;

	public RecordHeader(ByteReader reader) {				
		this.header = new byte[64]; 
		this.key = new byte[16]; 
		this.readers = new IntPairReader[2];

		 // Each read consumes bytes from the stream, so this exact sequence must match the on-disk
		 // layout or every later field shifts.
		 reader.readFully(this.header, 0, 64);	 
		 this.count = ValueCodec.decode(reader.readShort());         
		 this.mode = reader.readByte();
		 this.flag = reader.readByte();
		 this.offset = ValueCodec.decode(reader.readInt());         
		 this.length = ValueCodec.decode(reader.readInt());         
		 this.position = ValueCodec.decode(reader.readInt());         				
		 reader.readFully(this.key, 0, 16);	 
		 this.index = ValueCodec.decode(reader.readInt());   
		 
		 // Both IntPairReaders consume their own bytes from the same reader, so they sit between
		 // the index and limit fields in the layout.
		 this.readers[0] = new IntPairReader(reader);	 
		 this.readers[1] = new IntPairReader(reader);	
		 
		 this.limit = ValueCodec.decode(reader.readInt());	
		 this.total = ValueCodec.decode(reader.readInt());
		 this.state = ValueCodec.decode(reader.readInt());	
	}	
}
