/*
 * Plain holder of an eagerly created IMG_POINT plus width, height and offset.
 */
package Snow;

class ImageState {

    IMG_POINT point = new IMG_POINT();
    int width;
    int height;
    int offset;
}
