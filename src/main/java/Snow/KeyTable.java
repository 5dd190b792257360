/*
 * Groups twelve int keys and two int arrays as plain fields, with no behavior.
 */
package Snow;

class KeyTable {

	int keyA;
	int keyB;
	int keyC;
	int keyD;
	int keyE;
	int keyF;
	int keyG;
	int keyH;
	int keyI;
	int keyJ;
	int keyK;
	int keyL;
	int[] tableA;
	int[] tableB;
	
}
