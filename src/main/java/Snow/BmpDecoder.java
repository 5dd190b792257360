/*
 * Decodes bottom-up BMP pixel data (uncompressed or bit-field, RLE8, RLE4) into a Snowbnd canvas,
 * and supplies helpers that map logical coordinates to target pixels and set a Graphics2D colour.
 * Each decoder starts at row biHeight-1, builds one row at a time in a byte line buffer from a
 * ByteReader, and passes each finished row to put_raster. A negative put_raster result stops
 * decoding and is returned. The RLE decoders read the stream in 30000-byte chunks and return ERROR
 * when a run would overrun the line buffer. The coordinate helpers read static window and target
 * fields that callers must assign first.
 */
package Snow;

import java.awt.Color;
import java.awt.Graphics2D;

/////////////////////////////////////////////////////////////////////
// Static class to decode BMP images

class BmpDecoder {
    public static final int FILL_SOLID = 0;
    public static final int FILL_NULL = 1;
    public static final int FILL_HATCHED = 2;
    public static final int ROP_SRCCOPY = 13369376;
    public static final int START_OFFSET = 0;
    public static final int PLACEABLE_HEADER_SIZE = 22;
    public static final int HEADER_SIZE = 18;
    public static final int RECORD_LIMIT = 30000;
    public static final int EMPTY_SLOT = -1;
    public static final int OBJECT_PEN = 0;
    public static final int OBJECT_BRUSH = 1;
    public static final int OBJECT_FONT = 2;
    public static final int OBJECT_PALETTE = 3;
    public static final int BPP_DEFAULT = 0;
    public static final int BPP_8 = 8;
    public static final int BPP_24 = 24;
    /**
     * Shared static mapping read by convertX and convertY; every caller uses the same values, so
     * they must be assigned before either converter is called.
     */
    public static int WINDOW_ORIGIN_X;
    public static int WINDOW_ORIGIN_Y;
    public static int WINDOW_EXTENT_X;
    public static int WINDOW_EXTENT_Y;
    public static int TARGET_WIDTH;
    public static int TARGET_HEIGHT;

    /**
     * Scans in order and returns inv.length when no Bundle has slot -1, so callers must check the
     * result before indexing with it.
     */
    private static int find(Bundle[] inv) {
        int i = 0;
        while (i < inv.length && inv[i].slot != -1) {
            i++;
        }
        // 返回第一个空槽的下标
        return i;
    }
    
    /**
     * Scales the offset by TARGET_WIDTH/WINDOW_EXTENT_X in float, then adds 0.5 and truncates to
     * round; e.g. origin 100, extent 1000, width 500, x=401 gives 301*0.5+0.5=151.
     */
    public static int convertX(short  x){
        return (int)((x - WINDOW_ORIGIN_X) * ((float)TARGET_WIDTH / (float) WINDOW_EXTENT_X) + 0.5);
    }
    
    /**
     * Same mapping on the vertical axis; e.g. origin 0, extent 200, height 600, y=7 gives 7*3+0.5,
     * truncated to 21.
     */
    public static int convertY(short  y){
        return (int)((y - WINDOW_ORIGIN_Y) * ((float)TARGET_HEIGHT / (float)WINDOW_EXTENT_Y) + 0.5); 
    }
    
    // colr 的低字节为红色，其次为绿色，再次为蓝色
    private static void setColorFromRgb(Graphics2D g, int colr) {
        // Bits above the third byte are masked off; e.g. 0x00FF8040 gives red 0x40, green 0x80,
        // blue 0xFF.
        g.setColor(new Color(colr & 255,
                colr >> 8 & 255, colr >> 16 & 255)); 
    }

	public static final int COMPRESSION_RGB = 0;
	public static final int COMPRESSION_RLE4 = 2;

	public static final int ERROR = -1;

	// Checks that count pixels starting at column col fit into the line buffer
	private static boolean fits(byte[] line, int col, int count, int shift) {
		// Shift converts a pixel index to a byte index (0 for one byte per pixel, 1 for two pixels
		// per byte); e.g. with 800 bytes, col 1598 and count 2 at shift 1 give (1599>>1)=799,
		// which fits.
		return count >= 0 && (count == 0 || (col >= 0 && ((col + count - 1) >> shift) < line.length));
	}

	///////////////////////////////////////////////////////////////
	// Decoder for uncompressed and bit field BMP data
	public static int decodeRaw(Dib dib, ByteReader reader, Snowbnd canvas) {
		byte[] line;
		int row;
		int stride = RasterUtil.getStride(dib.header.biWidth, dib.header.biBitCount);
		// how many rows to decode at once, 30KB at time
		int rows = (stride > 30000) ? 1 : 30000 / stride;
		int res = 0;
		line = new byte[stride];

		if (null == line) {
			return (ERROR);
		}

		// read and process each line of raw data
		for (row = dib.header.biHeight - 1; res >= 0 && row >= 0;) {
			for (int i = 0; res >= 0 && i != rows && row >= 0; row--, i++) {
				reader.read(line, 0, stride);

				// bit field data: invert the channels and swap the first and third byte
				if (dib.header.biCompression == 3) {
					// Only complete 4-byte groups are rewritten; leftover bytes at the end of the
					// stride are left as read.
					for (int j = 0; j < stride - 3; j += 4) {
						byte ri = line[j + 2];
						byte bi = line[j];

						// Only nonzero bytes are inverted, so zero stays zero; e.g. 10,20,30,99
						// becomes 225,235,245,0.
						if (0 != bi) {
							bi = (byte) ((bi & 0xff) ^ 0xff);
						}
						if (0 != line[j + 1]) {
							line[j + 1] = (byte) ((line[j + 1] & 0xff) ^ 0xff);
						}
						if (0 != ri) {
							ri = (byte) ((ri & 0xff) ^ 0xff);
						}

						line[j + 3] = (byte) 0;
						line[j] = ri;
						line[j + 2] = bi;
					}
				}
				// Keeping the result in res lets any negative value end both loops and be
				// returned.
				res = canvas.put_raster(line, row, stride);
			}
		}

		return (res);
	}

	//////////////////////////////////////////////////////////////
	// Decoder for RLE8 BMP files
	public static int decodeRle8(Dib dib, ByteReader reader, Snowbnd canvas) {
		byte[] buffer;
		// One byte per pixel, so widths above 1024 are rejected before decoding.
		byte[] line = new byte[1024];
		byte ri = 0;
		int res;
		int row, col;
		int stride = RasterUtil.getStride(dib.header.biWidth, dib.header.biBitCount);
		int bufsize = 30000;
		int i, keep;

		buffer = new byte[bufsize];
		if (null == buffer) {
			return (ERROR);
		}

		if (dib.header.biWidth > line.length) {
			return (ERROR);
		}

		// Starting i at bufsize forces a load on the first pass; keep is then 0, so the whole
		// buffer is read.
		for (res = 0, row = dib.header.biHeight - 1, RasterUtil.fill(line, 0, dib.header.biWidth), col = 0, i = bufsize; row >= 0;) {
			if (i >= (bufsize - 256)) {
				// not enough data in the buffer...keep the remaining and reload
				// the buffer to the end
				keep = bufsize - i;
				System.arraycopy(buffer, i, buffer, 0, bufsize - i);
				reader.read(buffer, keep, bufsize - keep);
				i = 0;
			}

			// Process the 2 bytes tokens from RLE8 encoded image
			if ((buffer[i] & 0xff) >= 1) {
				int ci = buffer[i++] & 0xff;

				ri = buffer[i++];

				// A run that would pass the end of the line buffer aborts the decode instead of
				// writing out of range.
				if (!fits(line, col, ci, 0)) {
					return (ERROR);
				}
				for (int j = 0; j != ci; j++, col++) {
					line[col] = ri;
				}
			} else if (buffer[i] == 0) {
				i++;

				ri = buffer[i++];

				// Escape values of 3 or more start an absolute run of that many literal pixel
				// bytes.
				if ((ri & 0xff) >= 3) {
					int ci = ri & 0xff;

					if (!fits(line, col, ci, 0)) {
						return (ERROR);
					}
					for (int j = 0; j != ci; j++, col++) {
						line[col] = buffer[i++];
					}
					if (1 == (i & 1)) { // encoded data is Word aligned
						i++;
					}
				} else {
					// Escape 0 ends the line, 1 ends the bitmap and 2 is a delta of two unsigned
					// bytes (columns right, rows down).
					switch (ri) {
					case 0:
						res = canvas.put_raster(line, row, stride);
						if (res < 0) {
							return (res);
						}
						row--;
						col = 0;
						RasterUtil.fill(line, 0, dib.header.biWidth);
						break;
					case 1:
						// the row in progress is drawn; the rows above it stay blank
						res = canvas.put_raster(line, row, stride);
						if (res < 0) {
							return (res);
						}
						// Setting row to -1 ends the outer loop, so the method returns 1.
						row = -1;
						col = 0;
						break;
					case 2:
						// The column moves right by dx and stays there even when the delta also
						// moves down.
						col += buffer[i++] & 0xff;
						if (col < 0) {
							return (ERROR);
						}
						// With a nonzero dy the current row is flushed and row drops by dy; from
						// row 10 with dy 3 the next row is 7, and rows 9 and 8 get no put_raster
						// call.
						if (0 != buffer[i]) {
							res = canvas.put_raster(line, row, stride);
							if (res < 0) {
								return (res);
							};
							RasterUtil.fill(line, 0, dib.header.biWidth);
							row -= buffer[i] & 0xff;
						}
						i++;
						break;
					}
				}
			} else if (buffer[i] > 0) {
				byte ci = ri;

				ri = buffer[i++];

				if (!fits(line, col, ci, 0)) {
					return (ERROR);
				}
				for (int j = 0; j != ci; j++, col++) {
					line[col] = ri;
				}
			} else {
				return (ERROR);
			}

			// A full row is flushed automatically; an explicit end-of-line pair right after it is
			// skipped so the row is not decremented twice. E.g. width 4, tokens 04 07 then 00 00
			// produce one row.
			if (col >= dib.header.biWidth) {
				res = canvas.put_raster(line, row, stride);
				if (res < 0) {
					return (res);
				}
				RasterUtil.fill(line, 0, dib.header.biWidth);
				row--;
				col = 0;
				if ((0 == buffer[i]) && (buffer[i + 1] == 0)) {
					i += 2;
				}
			}
		}

		// Success is 1 whether the data ended by end-of-bitmap or by running out of rows.
		return (1);
	}

	//////////////////////////////////////////////////////////////
	// Decoder for RLE4 BMP files
	public static int decodeRle4(Dib dib, ByteReader reader, Snowbnd canvas) {
		byte[] buffer;
		// Two pixels per byte, even column in the high nibble and odd column in the low nibble.
		byte[] line = new byte[800];
		byte ri = 0;
		int row, col;
		int res;
		int stride = RasterUtil.getStride(dib.header.biWidth, dib.header.biBitCount);
		int bufsize = 30000;
		int i, keep;
		int j;

		// decode buffer
		buffer = new byte[bufsize];
		if (null == buffer) {
			return (ERROR);
		}

		// A width of 1598 needs 799+1=800 bytes and passes; 1600 needs 801 and is rejected.
		if ((dib.header.biWidth >> 1) + 1 > line.length) {
			return (ERROR);
		}

		// Same chunked loop as the RLE8 decoder, but the line reset covers (biWidth>>1)+1 packed
		// bytes.
		for (res = 0, row = dib.header.biHeight - 1, RasterUtil.fill(line, 0, (dib.header.biWidth >> 1) + 1), col = 0, i = bufsize; row >= 0;) {
			if (i >= (bufsize - 256)) {
				// not enough data in the buffer...keep the remaining and reload
				// the buffer to the end
				keep = bufsize - i;
				System.arraycopy(buffer, i, buffer, 0, bufsize - i);
				reader.read(buffer, keep, bufsize - keep);
				i = 0;
			}

			// The run value holds two nibbles that alternate, high for even jj and low for odd jj.
			if ((buffer[i] & 0xff) >= 1) {
				int ci = buffer[i++] & 0xff;

				ri = buffer[i++];

				if (!fits(line, col, ci, 1)) {
					return (ERROR);
				}
				for (int jj = 0; jj != ci; jj++, col++) {
					// An even column overwrites its whole byte and an odd column ORs into the low
					// nibble. E.g. a run of 3 with value 0x5A from column 1 sets byte 0 |= 0x05,
					// byte 1 = 0xA0, then byte 1 |= 0x05, giving 0xA5.
					if (1 == (col & 1) && 1 == (jj & 1)) {
						line[col >> 1] |= (byte) (ri & 0x0f);
					} else if (1 == (col & 1) && 0 == (jj & 1)) {
						line[col >> 1] |= (byte) ((ri & 0xff) >> 4);
					} else if (0 == (col & 1) && 1 == (jj & 1)) {
						line[col >> 1] = (byte) (ri << 4);
					} else if (0 == (col & 1) && 0 == (jj & 1)) {
						line[col >> 1] = (byte) (ri & 0xf0);
					}
				}
			} else if (buffer[i] == 0) {
				i++;

				ri = buffer[i++];
				if ((ri & 0xff) >= 3) {
					int ci = ri & 0xff;

					if (!fits(line, col, ci, 1)) {
						return (ERROR);
					}
					// A new data byte is fetched at each even j, so ci nibbles consume (ci+1)/2
					// bytes before the alignment pad.
					for (j = 0; j != ci; j++, col++) {
						if (0 == (j & 1)) {
							ri = buffer[i++];
						}
						if (1 == (col & 1) && 1 == (j & 1)) {
							line[col >> 1] |= (byte) (ri & 0x0f);
						} else if (1 == (col & 1) && 0 == (j & 1)) {
							line[col >> 1] |= (byte) ((ri & 0xff) >> 4);
						} else if (0 == (col & 1) && 1 == (j & 1)) {
							line[col >> 1] = (byte) (ri << 4);
						} else if (0 == (col & 1) && 0 == (j & 1)) {
							line[col >> 1] = (byte) (ri & 0xf0);
						}
					}
					if (1 == (i & 1)) { // encoded data is Word aligned
						i++;
					}
				} else {
					// Escapes follow the same end-of-line, end-of-bitmap and delta rules as in the
					// RLE8 decoder.
					switch (ri) {
					case 0:
						res = canvas.put_raster(line, row, stride);
						if (res < 0) {
							return (res);
						}
						row--;
						col = 0;
						RasterUtil.fill(line, 0, (dib.header.biWidth >> 1) + 1);
						break;
					case 1:
						// the row in progress is drawn; the rows above it stay blank
						res = canvas.put_raster(line, row, stride);
						if (res < 0) {
							return (res);
						}
						row = -1;
						col = 0;
						break;
					case 2:
						col += buffer[i++] & 0xff;
						if (col < 0) {
							return (ERROR);
						}
						if (0 != buffer[i]) {
							res = canvas.put_raster(line, row, stride);
							if (res < 0) {
								return (res);
							}
							RasterUtil.fill(line, 0, (dib.header.biWidth >> 1) + 1);
							row -= buffer[i] & 0xff;
						}
						i++;
						break;
					}
				}
			} else if (buffer[i] > 0) {
				byte ci = ri;

				ri = buffer[i++];
				if (!fits(line, col, ci, 1)) {
					return (ERROR);
				}
				for (j = 0; j != ci; j++, col++) {
					if (1 == (col & 1) && 1 == (j & 1)) {
						line[col >> 1] |= (byte) (ri & 0x0f);
					} else if (1 == (col & 1) && 0 == (j & 1)) {
						line[col >> 1] |= (byte) (ri >> 4);
					} else if (0 == (col & 1) && 1 == (j & 1)) {
						line[col >> 1] = (byte) (ri << 4);
					} else if (0 == (col & 1) && 0 == (j & 1)) {
						line[col >> 1] = (byte) (ri & 0xf0);
					}
				}
			} else {
				return (ERROR);
			}

			// As in the RLE8 decoder, a full row is flushed and an end-of-line pair that follows
			// it is skipped.
			if (col >= dib.header.biWidth) {
				res = canvas.put_raster(line, row, stride);
				if (res < 0) {
					return (res);
				}
				RasterUtil.fill(line, 0, (dib.header.biWidth >> 1) + 1);
				row--;
				col = 0;
				if ((0 == buffer[i]) && (buffer[i + 1] == 0)) {
					i += 2;
				}
			}
		}

		return (1);
	}

}
