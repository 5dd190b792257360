/*
 * Keeps six ByteConstants objects, all created up front by the constructor.
 */
package Snow;

class IbPool {
    ByteConstants[] pool = new ByteConstants[6];
    public IbPool() {
	int i = 0;
	for(i = 0; i<6; i++) {
	    pool[i] = new ByteConstants();
	}
    }
}
