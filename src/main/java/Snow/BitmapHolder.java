/*
 * Groups two ints, a BitmapData and an Rgbquad array that the constructor leaves null.
 */
package Snow;

class BitmapHolder {
    int first;
    int second;

    BitmapData third;
    Rgbquad[] fourth;

    BitmapHolder() {
        this.fourth = null;
    }
}
