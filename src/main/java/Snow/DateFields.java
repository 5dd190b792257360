/*
 * Plain holder for a date and time, with fields defaulting to zero.
 */
package Snow;

class DateFields {
	int day;
	int month;
	int year;
	int hour;
	int minute;
	int second;
}
