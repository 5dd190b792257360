/*
 * Holder for eagerly created IntPair and character property objects, three ints, a byte array and
 * a size.
 */
package Snow;

class ResourceTable {

    IntPair start = new IntPair();
    IntPair end = new IntPair();
    CharacterProperties properties = new CharacterProperties();
    CharacterProps props = new CharacterProps();
    int first;
    int second;
    int third;
    byte[] data;
    int size;
}
