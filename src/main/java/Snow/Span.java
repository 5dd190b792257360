/*
 * Plain holder for start and end ints plus a FileHeader2.
 */
package Snow;

class Span {
	int start, end;
	FileHeader2 header;
}
