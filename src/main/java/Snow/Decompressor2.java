package Snow;

final class Decompressor2
{
    static final int MAX_BITS = 12;
    static final int END_MARKER = 257;
    static final int CLEAR_CODE = 256;

    /**
     * Decompresses LZW codes that start at 9 bits and grow to 12, with 256 as clear and 257 as
     * end. length[0] holds the input byte count on entry and the output byte count on return.
     * Returns null on malformed input; the returned array may be longer than the output.
     */
    static final byte[] decompress (byte[] source, int[] length)
    {
        int j, n, walk;
        byte topSymbol = 0;
        byte[] result;
        byte[] result2 = null;
        int resultPos = 0;
        int outLength = length[0];  // length of the compressed input

        BitReader reader = new BitReader();
        reader.bytePos = 0;     // the current source byte being processed
        // Start the output at four times the input size, and at least 4000 bytes.
        int resLength = length[0] * 4; // lenght of the decompressed output
        if (resLength < 4000) resLength = 4000;

        DecodeNode[] table = new DecodeNode [4096];       // the uncompressing table
        if (table == null) return null;
        for (j=0; j<4096; j++)
            table[j] = new DecodeNode();

        result2 = new byte[resLength];      // the output of the uncompressing algorithm
        if (result2 == null) return null;

        reader.bitOffset = 0;       // the current bit position within the current source byte
        reader.codeWidth = 9;          // num of bits per chunk in source
        reader.bitLength = length[0] * 8;
        reader.mask = (1<<reader.codeWidth)-1;

        int code;
        // Slots 256 and 257 are taken by the clear and end codes, so new entries start at 258.
        int prevCode = 0, freeSlot = CLEAR_CODE+2,
            nextChunk = 1<<reader.codeWidth;

        // Initialize the first 256 entries of the table.

        for (j=0; j<256; j++)   {
            table[j].value = (byte) j;
            table[j].length = 1;
            table[j].prev = -1;
        }

/*

    Each table[slot].length holds the count of how many bytes
    will be written for the substring of that slot.

    Each table[slot].value holds the last byte of that substring.

    Each table[slot].prev indicates the slot that holds the rest
    of the substring, so there is a linked list from the last byte
    back to the first one, ended by -1.

    When we need to unpack data, we start from a slot index and
    write out .length number of bytes in reverse order,
    moving to .prev slot each time until we reach -1.

 */

        // loop to decompress the supplied source buffer

        while ( (code=readCode(source, reader)) != END_MARKER )   // code contains next chunk
                                    // END_MARKER means we're done
        {
            // bitLength goes negative once a code reaches past the input's real bits.
            if (reader.bitLength < 0) return null;   // ran past the end of the input

            if (code == CLEAR_CODE)    // clear code, start over
            {
                for (j=0; j<256; j++)
                {
                    table[j].value = (byte) j;
                    table[j].length = 1;
                    table[j].prev = -1;
                }

                reader.codeWidth = 9;
                reader.mask = (1 << reader.codeWidth) - 1;
                freeSlot = CLEAR_CODE+2;
                nextChunk = 1 << reader.codeWidth;

                code = readCode(source, reader);   // get next char
                if (reader.bitLength < 0) return null;
                // The first code after a clear is written as a single literal byte and becomes the
                // previous code.
                result2[resultPos++] = (byte) code;
                prevCode = code;
            }
            else
            {
                // The width stops at 12 bits, so there are at most 4096 slots.
                if (freeSlot >= table.length) return null;   // table is full

                // Set the length of the current entry.
                table[freeSlot].length = table[prevCode].length+1;

                // Code already exists within table: write out its substring.
                if (code < freeSlot)
                {
                    walk = code;
                    if (resultPos + table[code].length > resLength) {
                        result2 = ensureCapacity(result2, resultPos + table[code].length);
                        resLength = result2.length;
                    }
                    resultPos += table[code].length;
                    // Substrings are linked from their last byte, so they are written backwards
                    // from the end.
                    n = resultPos-1;

                    // step back thru table
                    while (walk >= 0 && n >= 0)
                    {
                        result2[n] = table[walk].value;        // write the data
                        // When the walk ends, topSymbol holds the first byte of the substring,
                        // which completes the new entry.
                        topSymbol = result2[n];
                        n--;
                        walk = table[walk].prev;       // get prev code index
                    }

                    // Add new code to end of table.
                    table[freeSlot].value = topSymbol;
                    table[freeSlot].prev = prevCode;
                    prevCode = code;
                    freeSlot++;
                }
                else if (code > freeSlot) {
                    return null;
                }
                else
                {
                    // Code is the next free slot: previous substring plus its own first byte.
                    walk = prevCode;

                    if (resultPos + table[freeSlot].length > resLength) {
                        result2 = ensureCapacity(result2, resultPos + table[freeSlot].length);
                        resLength = result2.length;
                    }
                    resultPos += table[freeSlot].length;
                    // The last byte is left for topSymbol, the first byte of the previous string,
                    // and is written after the walk.
                    n = resultPos-2;

                    // step back thru table
                    while (walk >= 0 && n >= 0)
                    {
                        result2[n] = table[walk].value;      // write the data
                        topSymbol = result2[n];
                        n--;
                        walk = table[walk].prev;       // get prev code index
                    }

                    // Add new code to end of table.
                    table[freeSlot].value = topSymbol;
                    table[freeSlot].prev = prevCode;
                    result2[resultPos-1] = topSymbol;
                    prevCode = freeSlot;
                    freeSlot++;
                }

                // Increase bit size as needed.
                if (freeSlot == nextChunk-1)
                {
                    if (reader.codeWidth != MAX_BITS)   reader.codeWidth++;
                    reader.mask = (1 << reader.codeWidth) - 1;

                    nextChunk = 1 << reader.codeWidth;
                }
            }

            // Keep at least 2500 bytes of headroom after each code.
            if (resultPos <= resLength - 2500) continue; // enough room left

            // make buffer larger
            result = new byte[resLength + resLength/4 + 1000];
            System.arraycopy (result2, 0, result, 0, resLength);
            resLength += resLength/4;
            result2 = result;
        }

        length[0] = resultPos;  // the actual amount of out data

        return result2;
    }

    private static byte[] ensureCapacity (byte[] buffer, int needed)
    {
        if (needed <= buffer.length) return buffer;
        // Add a quarter plus 1000 bytes of slack: 4000 bytes needing 4100 become 6100.
        byte[] larger = new byte[needed + buffer.length/4 + 1000];
        System.arraycopy (buffer, 0, larger, 0, buffer.length);
        return larger;
    }

    private static int byteAt (byte[] source, int pos)
    {
        // Bytes past the end read as zero, so codes near the end of the input can still be read.
        return pos < source.length ? (source[pos] & 0xFF) : 0;
    }

//====================================================================================================

    // Reads the next code of reader.codeWidth bits, starting reader.bitOffset
    // bits into source[reader.bytePos], and advances the reader past it.
    static final int readCode (byte[] source, BitReader reader)
    {
        // read value from 4 successive bytes
        int code = byteAt(source, reader.bytePos) << 8;
        code = (code | byteAt(source, reader.bytePos+1)) << 8;
        code = (code | byteAt(source, reader.bytePos+2)) << 8;
        code = (code | byteAt(source, reader.bytePos+3));

        // Keep the codeWidth bits after bitOffset. With width 9 and offset 0, shift right 23; the
        // shift is never negative because 12 + 7 < 32.
        code = code >> 32 - reader.codeWidth - reader.bitOffset & reader.mask;

        // Together with bytePos++ this moves codeWidth bits. Offset 6 and width 12 end at offset
        // 2, two bytes on.
        reader.bitOffset += reader.codeWidth - 8;
        reader.bytePos++;
        while (reader.bitOffset > 7)  {
            reader.bitOffset -= 8;      // destined for next byte
            reader.bytePos++;
        }
        reader.bitLength -= reader.codeWidth;
        return code;
    }

}
