/*
 * Holds a set of counters, flags and chars alongside fixed-size tables, most with 64 entries, as
 * package-private fields, and can produce a copy of itself. The copy takes every scalar field by
 * value but shares the array and object references, so a write into a shared array through one
 * instance is seen through the other; only reassigning a field separates them.
 */
package Snow;

import java.awt.TexturePaint;

class Snapshot {
    
    int ifValue;
    byte ifFlag;
    byte privateFlag;
    int superCount;
    int nullCount;
    byte stringFlag;
    int interfaceCount;
    int thisNewIndex;
    short voidValue;
    int floatCount;
    int thisSuperCount;
    int publicCount;
    byte interfaceFlag;
    byte whileFlag;
    /**
     * Each new instance allocates its own pair here, but copy() replaces it with the source's
     * pair.
     */
    ShortPair returnPair = new ShortPair();
    int publicSuperCount;
    short intShort;
    /**
     * Has 65 entries, one more than the 64-entry tables below.
     */
    short[] floatValues = new short[65];
    /**
     * The object arrays start with every element null until filled elsewhere.
     */
    ByteRecord[] byteRecords = new ByteRecord[64];
    short[] forShorts = new short[64];
    int[] doInts = new int[6];
    int[] newInts = new int[64];
    int[] superInts = new int[64];
    boolean[] voidBooleans = new boolean[64];
    TexturePaint[] nullPaints = new TexturePaint[64];
    ShortRecord[] intRecords = new ShortRecord[64];
    char supersuperChar, newsuperChar;
    int newCount, classSuperCount;
    char classChar;
    int objectCount, forCount, whileCount, privateCount;
    char returnSuperChar, objectSuperChar, stringSuperChar;
    char doSuperChar;

    // Shallow copy: arrays and referenced objects are shared; forShorts keeps the new instance's own array.
    public Snapshot copy() {
        // Constructing runs the field initializers, allocating fresh arrays that the assignments
        // below mostly discard; forShorts is never reassigned, so in the copy its 64 entries all
        // start at zero rather than holding the source's values.
        Snapshot copy = new Snapshot();
        
        copy.ifValue = ifValue;
        copy.ifFlag = ifFlag;
        copy.privateFlag = privateFlag;
        copy.superCount = superCount;
        copy.nullCount = nullCount;
        copy.stringFlag = stringFlag;
        copy.interfaceCount = interfaceCount;
        copy.thisNewIndex = thisNewIndex;
        copy.voidValue = voidValue;
        copy.floatCount = floatCount;
        copy.thisSuperCount = thisSuperCount;
        copy.publicCount = publicCount;
        copy.interfaceFlag = interfaceFlag;
        copy.whileFlag = whileFlag;
        copy.returnPair = returnPair;
        copy.publicSuperCount = publicSuperCount;
        copy.intShort = intShort;
        copy.floatValues = floatValues;
        
        copy.byteRecords = byteRecords;
        copy.doInts = doInts;
        copy.newInts = newInts;
        copy.superInts = superInts;
        copy.voidBooleans = voidBooleans;
        copy.nullPaints = nullPaints;
        copy.intRecords = intRecords;
        copy.supersuperChar = supersuperChar;
        copy.newsuperChar = newsuperChar;
        copy.newCount = newCount;
        copy.classSuperCount = classSuperCount;
        copy.classChar = classChar;
        copy.objectCount = objectCount;
        copy.forCount = forCount;
        copy.whileCount = whileCount;
        copy.privateCount = privateCount;
        copy.returnSuperChar = returnSuperChar;
        copy.objectSuperChar = objectSuperChar;
        copy.stringSuperChar = stringSuperChar;
        copy.doSuperChar = doSuperChar;
        
        return copy;
    }
}
