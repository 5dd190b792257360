/*
 * Bag of six short and six byte fields plus one byte array, all mutable and package-private.
 */
package Snow;

class PrimitiveHolder {
	byte byteOne;
	byte byteTwo;
	byte byteThree;
	byte byteFour;
	short shortOne;
	short shortTwo;
	short shortThree;
	short shortFour;
	short shortFive;
	short shortSix;
	byte byteFive;
	byte byteSix;
	byte[] bytesOne;

}
