/*
 * Plain field holder with four edge coordinates, eleven more int settings, and bounds, cursor and
 * layout references, all left at their default values.
 */
package Snow;

import java.awt.Rectangle;

class ViewSettings2 {

    int 		top;
    int 		left;
    int 		bottom;
    int 		right;
    int 		visible;
    int 		focus;
    int 		anchor;
    int 		scroll;
    int 		zoom;
    int 		rowHeight;
    int 		columnWidth;
    int 		sortOrder;
    int 		dragIndex;
    int 		selected;
    int 		tabs;
    Rectangle	bounds;
    CursorState	cursor;
    Layout		layout;
}
