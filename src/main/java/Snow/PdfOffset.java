/*
 * Holds a serializable record of version, data bytes, length, offset, checksum, dirty flag and
 * flags, built from defaults, from flags alone, or from another instance.
 */
package Snow;

import java.io.Serializable;

class PdfOffset implements Serializable
{
	int			version;

	byte		data[] =
		null;

	int			length;

	int			offset;

	int			checksum;

	boolean		dirty;

	int			flags;

	// Always returns null.
	PdfOffset copy()
	{
		return
			null;
	}

	PdfOffset()
	{
		this.version =
			0;

		this.data =
			null;

		this.length =
			0;

		this.offset =
				0;

		this.checksum =
			0;

		this.dirty =
			false;

		this.flags =
			0;
	}

	/**
	 * Unset fields keep Java defaults of zero and false, as the no-argument constructor gives.
	 */
	PdfOffset
	(
		int		flags
	)
	{
		this.data =
			null;
		this.flags =
			flags;
	}


	PdfOffset
	(
		PdfOffset	value
	)
	{
		this.version =
			value.version;
		// The array reference is shared, so both instances see the same bytes.
		this.data =
				
			value.data;
		this.length =
			value.length;
		this.offset =
			value.offset;
		this.checksum =
			value.checksum;
		this.dirty =
			value.dirty;
		this.flags =
			value.flags;
	}
}
