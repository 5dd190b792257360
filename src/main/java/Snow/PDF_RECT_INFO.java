/*
 * An empty serializable type with no fields, so its instances carry no state.
 */
package Snow;

import java.io.Serializable;

class PDF_RECT_INFO implements Serializable {
}
