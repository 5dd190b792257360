package Snow;

/**
 * RC4 state: the 256-entry permutation and the two indexes kept between calls.
 */
class RC4Key {
    int[] state = new int[256];
    int i;
    int j;
}
