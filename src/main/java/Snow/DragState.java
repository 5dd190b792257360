/*
 * Holds the state of a pointer drag: several points, handle and state numbers, a stroke and two
 * flags, with an empty constructor and a copy constructor.
 */
package Snow;

import java.awt.Point;

class DragState {

	Point start;
	Point current;
	Point end;
	int handle;
	int state;
	Point origin;
	Stroke stroke;
	boolean dragging;
	boolean moved;


	/**
	 * Starts with every point at (0,0), both counters at zero and both flags false.
	 */
	DragState () {
		this.start = new Point();
		this.current = new Point();
		this.end = new Point();
		this.handle = 0;
		this.state = 0;
		this.origin = new Point();
		this.stroke = new Stroke();
		this.dragging = false;
		this.moved = false;
	}


	/**
	 * Each Point gets a new object, so moving a point in the copy leaves the source unchanged.
	 */
	DragState (DragState source) {
		this.start = new Point(source.start);
		this.current = new Point(source.current);
		this.end = new Point(source.end);
		this.handle = source.handle;
		this.state = source.state;
		this.origin = new Point(source.origin);
		this.stroke = new Stroke(source.stroke);
		this.dragging = source.dragging;
		this.moved = source.moved;
	}

}
