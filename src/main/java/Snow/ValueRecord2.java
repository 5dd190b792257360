/*
 * Plain record of int indexes, three doubles and two byte arrays, with no methods; every field is
 * package-private.
 */
package Snow;

class ValueRecord2 {
	int newSuperIndex;
	int superSuperIndex;
	int privateIndex;
	int superValue;
	int thisIndex;
	/**
	 * Byte arrays stay null until assigned.
	 */
	byte[] voidBytes;
	int objectSuperIndex;
	int intIndex;
	double stringSuperValue;
	double ifValue;
	double classValue;
	int forIndex;
	int stringIndex;
	int nullIndex;
	int objectIndex;
	int whileIndex;
	byte[] doBytes;
	int publicIndex;
	int newCount;
	int returnIndex;
	int interfaceIndex;
	int floatIndex;
}
