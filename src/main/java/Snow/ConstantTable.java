/*
 * Mutable record of int indexes, tag bytes, a short, two byte arrays and a LongIntRecord
 * reference. It has no methods, so any reading or setting goes straight through its
 * package-private fields.
 */
package Snow;

class ConstantTable {
	int doIndex;
	int doSuperIndex;
	int floatSuperIndex;
	int interfaceSuperIndex;
	int intIndex;
	int privateIndex;
	int returnSuperIndex;
	int whileIndex;
	int classIndex;
	int publicIndex;
	int floatIndex;
	int publicSuperIndex;
	int thisSuperIndex;
	int classSuperIndex;
	int forSuperIndex;
	int forIndex;
	int stringSuperIndex;
	int ifIndex;
	int whileSuperIndex;
	int objectSuperIndex;
	int superSuperIndex;
	int interfaceIndex;
	short shortValue;
	byte ifSuperTag;
	byte nullTag;
	byte intSuperTag;
	byte voidTag;
	byte nullSuperTag;
	byte stringTag;
	byte voidSuperTag;
	byte objectTag;
	byte[] newBytes;
	byte[] privateSuperBytes;
	/**
	 * Starts as null until assigned, like the two byte arrays above.
	 */
	LongIntRecord newSuperRecord;
	byte returnTag;
}
