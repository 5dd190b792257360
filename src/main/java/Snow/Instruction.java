/*
 * Wraps a 16-bit value holding a 14-bit index plus two flag bits, read by masking.
 */
package Snow;

class Instruction { 
	short	bits;		
	int 	count;	
	int		order;	
	short[]	values;	
	
	// low 14 bits hold the index
	public short getIndex()
	{
		return (short)(bits & 0x3FFF);
	}
	
	/**
	 * Yields 0x4000 when the bit is set and 0 otherwise, never 1, so callers must compare against
	 * zero.
	 */
	public int isPending()
	{
		return ((bits & 0x4000));
	}

	public int isHidden()
	{
		return ((bits & 0x8000));
	}

}
