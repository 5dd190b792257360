/*
 * Bundles a marker, a header and a record array into one object.
 */
package Snow;

class Context2
{
	Marker		marker;

	Header3		header;

	ArrayRecord	records;
}
