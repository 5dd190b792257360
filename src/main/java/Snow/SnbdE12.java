/*
 * Holds one fixed string: getCode and checksum pass it to Codec.digest, toBytes copies a slice
 * into a 128-byte array, and isEnabled returns true unconditionally.
 */
package Snow;

public class SnbdE12 {

static String productInfo="C Jonas 15Tomas12 P88UCA080;090010Example Imaging Co0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    void init() {
    }
    
    static boolean isEnabled() {
        return true;
    }
    
    static int getCode() {
        return Codec.digest(productInfo, (byte)56);
    }
    
    static byte[] toBytes() {
        byte[] bytes = new byte[128];
        // copies characters 34 to 127 of the product info
        productInfo.getBytes(34, 128, bytes, 0);
        return bytes;
    }
    
    static int checksum() {
        return Codec.digest(productInfo);
    }

}
