/*
 * Groups five IntPair values, two boolean flags and a Snapshot2 into one mutable settings object.
 */
package Snow;

class Settings
{
	IntPair voidPair;
	IntPair returnPair;
	IntPair newPair;
	IntPair classPair;
	IntPair superPair;
	
	boolean stringFlag;
	boolean objectFlag;
	
	Snapshot2 nullSnapshot;
	
	/**
	 * Gives each reference field its own new object, so none of them starts out null.
	 */
	public Settings()
	{
		voidPair = new IntPair();
		returnPair = new IntPair();
		newPair = new IntPair();
		classPair = new IntPair();
		superPair = new IntPair();
		nullSnapshot = new Snapshot2();
		
		stringFlag = true;
		objectFlag = false;
	}	
}
