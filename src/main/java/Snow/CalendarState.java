/*
 * Holds day, month, year and time-of-day fields plus a step, a count, two flags, a drag position,
 * an offset and a fixed table of 128 object references. Every constructor fills all 128 entries,
 * so none is left null, and the copy constructor gives the new state its own array.
 */
package Snow;

class CalendarState {
	int day;
	int month;
	int year;
	int hour;
	int minute;
	int second;
	int step;
	int count;
	boolean enabled;
	boolean active;
	DragState position;
	int offset;
	ObjectRef[] entries;

	CalendarState() {
		day=0;
		month=0;
		year=0;
		hour=0;
		minute=0;
		second=0;
		step=1;
		count=50;
		this.enabled=false;
		this.active=false;
		this.position=new DragState();
		this.offset=0;
		this.entries=new ObjectRef[128];
		// The copy constructor reads exactly 128 entries from its source, so this size must stay
		// in step with it.
		for(int i=0;i < 128;i++) {
			this.entries[i]=new ObjectRef();
		}
	}

	CalendarState(CalendarState other) {
		this.day=other.day;
		this.month=other.month;
		this.year=other.year;
		this.hour=other.hour;
		this.minute=other.minute;
		this.second=other.second;
		this.step=other.step;
		this.count=other.count;
		this.enabled=other.enabled;
		this.active=other.active;
		this.position=new DragState(other.position);
		this.offset=other.offset;
		this.entries=new ObjectRef[128];
		for(int i=0;i < 128;i++) {
			this.entries[i]=new ObjectRef(other.entries[i]);
		}
	}

	CalendarState(SessionContext context) {
		this.day=0;
		this.month=0;
		this.year=0;
		this.hour=0;
		this.minute=0;
		this.second=0;
		this.step=1;
		/* scaled from the display's dpi, rounded to the nearest whole number */
		this.count=(int)(context.display.dpi * 20.0 * 12.0 / 1440.0 + 0.5);
		this.enabled=false;
		this.active=false;
		this.position=new DragState();
		this.position.start.x=0;
		this.position.end.x=context.view.bounds.origin.x;
		this.position.end.y=context.view.bounds.origin.y;
		this.offset=0;
		this.entries=new ObjectRef[128];
		for(int i=0;i < 128;i++) {
			this.entries[i]=new ObjectRef();
		}
	}

}
