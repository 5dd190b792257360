/*
 * Static helpers that read a block-structured document through a ByteReader. The first walks the
 * directory region, which starts at the sector named by HeaderReader, and picks a file extension
 * from fixed byte patterns. The second copies a byte range out of a chain of 512-byte sectors,
 * using a caller-supplied nextSector array of links. Both methods address sector n at byte (n + 1)
 * * 512, so 512 bytes come before sector 0. Both reposition the reader with seek and leave it
 * wherever their last read ended.
 */
package Snow;

final class BitSupport {

    static short	maxChainLength	= 300;
    static int		defaultFlag	= 1;

    // Guesses the file extension of a compound document from the stream
    // names found in its directory entries (UTF-16, so every other byte is checked).
    static String detectExtension(ByteReader document)
    {
        boolean		finished = false;
        byte[]		data = new byte[64];
        // Stays .fpx unless an entry matches one of the patterns below.
        String		name = new String (".fpx");
        int		offset;

        document.seek(0,0);
        HeaderReader hdr = new HeaderReader(document);
        // The header's directory sector becomes a byte offset by the same (sector + 1) * 512 rule
        // that readChain uses, e.g. sector 3 starts at byte 2048.
        offset = (hdr.firstDirectorySector + 1) * 512;

        document.seek(offset,0);
        while (!finished) {

            // Entries are 128 bytes apart, so four passes cover one 512-byte sector. The offset
            // keeps growing through the file in order and does not follow any sector chain.
            for(int i=0;i<4;i++){

                if(!finished){

                    // A seek is needed on every pass because only 64 of the 128 bytes are read,
                    // which leaves the reader in the middle of an entry.
                    document.seek(offset,0);

                    // A short read ends the scan after this pass, but the pattern checks below
                    // still run on whatever the buffer holds.
                    if(document.read(data,0,64) != 64 ){
                        finished=true;
                    }

                    // The branches are tried in order and the first match decides the extension.
                    // The .msg test skips bytes 0 and 2 and checks only later positions.
                    if (
                            ( data[0]  == 0x57 && data[2]  == 0x6F && data[4]  == 0x72 && data[6]  == 0x6B &&
                                    data[8]  == 0x62 && data[10] == 0x6F && data[12] == 0x6F && data[14] == 0x6B )) {
                        finished=true;
                        name = new String (".xls");
                    }
                    else if (
                            ( data[0]  == 0x42 && data[2]  == 0x6F && data[4]  == 0x6F && data[6]  == 0x6B)) {
                        finished=true;
                        name = new String (".xls");
                    }
                    else if (
                            ( data[0]  == 0x50 && data[2]  == 0x6F && data[4]  == 0x77 && data[6]  == 0x65 &&
                                    data[8]  == 0x72 && data[10] == 0x50 && data[12] == 0x6F && data[14] == 0x69 &&
                                    data[16] == 0x6E && data[18] == 0x74 )) {
                        finished=true;
                        name = new String (".ppt");
                    }
                    else if (
                            ( data[0]  == 0x57 && data[2]  == 0x6F && data[4]  == 0x72 && data[6]  == 0x64 &&
                                    data[8]  == 0x44 && data[10] == 0x6F && data[12] == 0x63 && data[14] == 0x75 &&
                                    data[16] == 0x6D && data[18] == 0x65 )) {
                        finished=true;
                        name = new String (".doc");
                    }
                    else if (
                            (data[4]  == 0x6E && data[6]  == 0x61 && data[8]  == 0x6D &&
                                    data[10] == 0x65 && data[12] == 0x69 && data[14] == 0x64 )) {
                        finished = true;
                        name = new String (".msg");
                    }
                    else if (
                            ( data[0]  == 0x00 && data[1]  == 0x00 && data[2]  == 0x00 && data[3]  == 0x00 &&
                                    data[4]  == 0x00 && data[5]  == 0x00 && data[6]  == 0x00 && data[7]  == 0x00 )) {
                        finished=true;
                        name = new String (".fpx");
                    }
                    offset +=  128;
                }
            }
        }
        return(name);
    }

    // Reads length bytes starting at offset from the sector chain that
    // begins at index, following the links in nextSector.
    static int readChain
    (
            ByteReader	document,
            int			index,
            int			offset,
            int			length,
            int[]		nextSector,
            byte[]		data,
            int			ofs
    )
    {
        int 		result = 0;
        int 		total = 0;
        int 		sector;
        int 		bytes = length;
        int 		i;

        // Splits offset into whole sectors to skip and a start position inside the first sector
        // read, e.g. offset 1300 gives seekpos 2 and blockpos 276.
        int seekpos = (
                ( offset / 512 ));

        int blockpos = (
                ( offset % 512 ));

        try
        {
            sector = index;
            // Follows seekpos links from index. A sector outside nextSector returns before
            // anything is read. A link above 16776960 is not followed, and the walk moves to the
            // next sector number instead.
            for(i=0;i<seekpos;i++){
                if (0 <= sector && sector < nextSector.length) {
                } else {
                    return result;
                }
                if (16776960 < nextSector[sector]) {
                    sector++;
                }
                else {
                    sector = nextSector[sector];
                }
            }

            do
            {

                int	amount;
                // Each pass copies up to the end of the current sector, then continues from the
                // start of the next. For example, length 600 with blockpos 276 reads 236 bytes,
                // then the remaining 364.
                if (bytes + blockpos > 512) {
                    if (0 > blockpos) {
                        amount = 512 + blockpos;
                    }
                    else {
                        amount = 512 - blockpos;
                    }
                    bytes -= amount;
                }
                else {
                    amount = bytes;
                }

                if (sector < 0 || sector >= nextSector.length) {
                    break;
                }
                document.seek((sector + 1) * 512 + blockpos, 0);
                // Bytes are stored in data from ofs onward, packed back to back across sectors.
                int got = document.read(data, ofs + total, amount);
                if (got <= 0) {
                    break;
                }
                total += got;
                blockpos = 0;
                sector = nextSector[sector];
            } while (total < length && sector >= 0 && sector < nextSector.length);

            for(i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] & 0xff);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return(result);
    }



}
