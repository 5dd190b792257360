/*
 * Holds float bounds and scale, counts, four tag bytes, a label and a 32-byte payload.
 */
package Snow;

class ValueRecord {
    float minValue;
    float maxValue;
    float scale;
    int kind;
    Float boxed;
    int count;
    int size;
    int offset;
    byte tagA, tagB, tagC, tagD;
    String label;
    byte[] payload = new byte[32];
}
