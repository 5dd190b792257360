/*
 * Holds a view's origin, stroke, index, visibility and lock flags, and scroll offsets.
 */
package Snow;

import java.awt.Point;

class ViewState {
	Point origin;
	Stroke stroke;
	int index;
	boolean visible;
	boolean locked;
	int scrollX;
	int scrollY;
	
	ViewState(){
		origin = new Point();
		stroke = new Stroke();
		index = 0;
		visible = false;
		locked = false;
		scrollX = 0;
		scrollY = 0;
	}
	
	/**
	 * Builds a new Point from the source origin, so moving one state's origin leaves the other's
	 * unchanged.
	 */
	ViewState(ViewState value){
		origin = new Point(value.origin);
		stroke = new Stroke(value.stroke);
		index = value.index;
		visible = value.visible;
		locked = value.locked;
		scrollX = value.scrollX;
		scrollY = value.scrollY;
	}
}
