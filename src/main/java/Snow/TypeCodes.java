/*
 * Integer codes for value kinds, from none (0) up to object (3).
 */
package Snow;

class TypeCodes {
    static final int TYPE_NONE = 0;
    static final int TYPE_INT = 1;
    static final int TYPE_STRING = 2;
    static final int TYPE_OBJECT = 3;
}
