/*
 * Holds one IntPair extent, set empty or from another extent's copy() result.
 */
package Snow;

class Stroke {
    IntPair extent = new IntPair();

    Stroke() {
    }

    Stroke(Stroke other) {
        this.extent = other.extent.copy();
    }

    Stroke(IntPair extent) {
        this.extent = extent.copy();
    }
}
