/*
 * Holds three mutable marker bytes, each starting at zero until assigned.
 */
package Snow;

class Markers {
	byte startMarker = 0;
	byte endMarker = 0;
	byte separatorMarker = 0;
}
