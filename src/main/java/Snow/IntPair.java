/*
 * Mutable pair of ints whose copy method returns a new, separate pair holding the same two values.
 */
package Snow;

class IntPair {
    int first;
    int second;

    public IntPair copy () {
           IntPair i = new IntPair();
           i.first  = this.first;
           i.second = this.second;
           return i;
     }
}
