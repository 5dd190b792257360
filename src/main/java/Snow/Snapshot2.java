/*
 * copy returns a new Snapshot2 that holds the same four int counts. Because the fields are
 * primitives, later changes to either object leave the other one unchanged.
 */
package Snow;

class Snapshot2 {
	int objectCount;
	int stringCount;
	int newCount;
	int superCount;

	/**
	 * Copies field by field, so a field added to the class must also be added here, or the copy
	 * leaves it at zero.
	 */
	public Snapshot2 copy() {
		Snapshot2 snapshot = new Snapshot2();
		snapshot.objectCount = objectCount;
		snapshot.stringCount = stringCount;
		snapshot.newCount = newCount;
		snapshot.superCount = superCount;
		return snapshot;
	}
}
