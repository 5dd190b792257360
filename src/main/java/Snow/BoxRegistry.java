/*
 * Each instance eagerly creates its own settings and state objects and can link to another
 * instance through next.
 */
package Snow;

class BoxRegistry {
	ViewSettings viewSettings = new ViewSettings();
	CalendarState calendarState = new CalendarState();
	LayoutParams layoutParams = new LayoutParams();
	ViewState viewState = new ViewState();
	CoderState coderState = new CoderState();
	/**
	 * Null by default, so a lone instance ends any chain it starts.
	 */
	BoxRegistry next = null;

}
