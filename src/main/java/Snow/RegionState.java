/*
 * Holds no fields; copy() hands back a fresh instance with nothing to transfer.
 */
package Snow;

class RegionState {

    /**
     * Each call allocates a new object, so copies never share identity with this one.
     */
    RegionState copy() {
        return new RegionState();
    }
}
