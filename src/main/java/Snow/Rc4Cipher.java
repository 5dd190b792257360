/*
 * Implements the RC4 stream cipher over a shared RC4Key: init runs the key schedule from key
 * bytes, then crypt XORs data with keystream in place.
 */
package Snow;

final class Rc4Cipher {

    static final int init(RC4Key key, byte[] data, int length) {
        int j, k;
        int[] state = key.state;

        key.j = 0;
        key.i = 0;

        for (int n = 0; n < 256; n++) {
            state[n] = n;
        }

        k = 0;
        j = 0;
        for (int n = 0; n < 256; n++) {
            int tmp = state[n];
            // Adding a signed byte gives the same result modulo 256 as its unsigned value, since
            // -1 and 255 both land the same.
            j = (j + tmp + data[k]) & 0xFF;
            state[n] = state[j];
            state[j] = tmp;

            k++;
            if (k == length) {
                k = 0;
            }
        }
        return 0;
    }

    static int crypt(RC4Key key, byte[] data, int length) {
        int i, j, a, b, k;
        i = key.i;
        j = key.j;
        int[] state = key.state;
        k = 0;

        while (length-- != 0) {
            i++;
            i &= 0xFF;
            a = state[i];
            j = (j + a) & 0xFF;
            b = state[j];
            state[j] = a;
            state[i] = b;
            data[k++] ^= state[(a + b) & 0xFF];
        }
        // Saving i and j lets later crypt calls continue one keystream; decrypting means
        // re-running init first.
        key.i = i;
        key.j = j;
        return 0;
    }
}
