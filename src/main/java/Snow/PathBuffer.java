/*
 * Holds mutable state around a java.awt.geom.GeneralPath: integer counters, coordinate doubles,
 * int arrays, byte tables, strings and two flags. It has no methods, so code that fills it and
 * code that reads it must agree on what each field means.
 */
package Snow;

import java.awt.geom.GeneralPath;

class PathBuffer
{
	/**
	 * The shape being built, which stays null until some caller assigns it, since nothing here
	 * creates it.
	 */
	GeneralPath path;
	Object bufferObject;
	int intValue1;
	int intValue2;
	int intValue3;
	int intValue4;
	int intValue5;
	int intValue6;
	int intValue7;
	int intValue8;
	int intValue9;
	int intValue10;
	int intValue11;
	int intValue12;
	int intValue13;
	int intValue14;
	int[] intArray1;
	int intValue15;
	int intValue16;
	byte[][] byteTable1;
	Object[] objects;
	int[] intArray2;
	int intValue17;
	int intValue18;
	int intValue19;
	SparseArray sparseArray;
	byte[][] byteTable2;
	int[] intArray3;
	byte[][] byteTable3;
	int[] intArray4;
	int intValue20;
	int intValue21;
	int intValue22;
	int intValue23;
	double doubleValue1;
	double doubleValue2;
	double doubleValue3;
	double doubleValue4;
	double doubleValue5;
	double doubleValue6;
	int intValue24;
	int intValue25;
	int intValue26;
	int intValue27;
	/**
	 * Array and object fields default to null, so readers must check them before use.
	 */
	byte[] bytes;
	int intValue28;
	int intValue29;
	int intValue30;
	int[] intArray5;
	int[] intArray6;
	int intValue31;
	int intValue32;
	int intValue33;
	int intValue34;
	double[] doubles;
	double doubleValue7;
	double doubleValue8;
	double doubleValue9;
	double doubleValue10;
	double doubleValue11;
	double doubleValue12;
	boolean flag1;
	boolean flag2;
	int[] intArray7;
	String[] strings;
	int intValue35;
	double doubleValue13;
	double doubleValue14;
}
