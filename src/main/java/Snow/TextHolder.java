/*
 * Pairs a mutable StringBuffer of text with an AWT Font.
 */
package Snow;

import java.awt.Font;

class TextHolder {

	StringBuffer text;

	Font textFont;
}
