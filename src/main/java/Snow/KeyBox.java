/*
 * Plain package-private holder of an int and a byte array, with no logic.
 */
package Snow;

class KeyBox
{
    int hKey;
    byte[] sKeys;
    
    KeyBox() {
    }
}
