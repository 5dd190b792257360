/*
 * Finds a phrase in a byte buffer of keyed text records and returns, for each match, rectangles
 * scaled by dpi/72, one per line of text the match covers. return_search_rect reads a scan limit
 * from %%EOF and a resolution from /Xdpi. It gathers each record's /Xpos, /Ypos, /Ysize and the
 * word after %%SOT into a TS_LINK list ordered by ts_add_link, matches the phrase word by word
 * along that list, and sizes each matched word from its /Xsize and /Ysize values. Every lookup
 * goes through ts_getkey, which fills one shared buffer and reports failure in status[0].
 */
package Snow;

class tsearch {
    /**
     * Passes dpi 0, so the resolution is then taken from the data's /Xdpi value.
     */
    static SNBD_SEARCH_RESULT[] return_search_rect(byte[] data, String search, int match_case, int[] status) {
        return tsearch.return_search_rect(data, search, match_case, 0, status);
    }

    /**
     * Returns one SNBD_SEARCH_RESULT per match, or null; status[0] becomes -42 when /Xdpi is
     * missing or when the word list ends with no match. A nonzero match_case compares bytes
     * exactly.
     */
    static SNBD_SEARCH_RESULT[] return_search_rect(byte[] data, String search, int match_case, int dpi, int[] status) {
        SNBD_SEARCH_RESULT[] NBDSearchResult = null;
        // ORing with 0x20 folds ASCII letters together for a case-insensitive compare
        int case_mask = match_case != 0 ? 0 : 0x20;
        TS_LINK link = new TS_LINK();
        new TS_LINK();

        if(link == null) {
            return null;
        }

        int search_string_length = search.length();
        // The trailing zero is a sentinel: the matching loop reads search_string[search_idx]
        // before it tests search_idx < search_length.
        byte[] search_string = new byte[search_string_length + 1];
        search.getBytes(0, search_string_length, search_string, 0);
        // Every ts_getkey call overwrites this buffer, so each value must be used before the next
        // lookup.
        byte[] buf = new byte[2000];

        if(buf == null) {
            status[0] = -1;
            return null;
        }

        int offset = 0;
        int page_size = tsearch.ts_getkey(data, "%%EOF", offset, buf, data.length, status);
        // The returned position lies just past %%EOF and any value after it, or is data.length
        // when the key is absent; two bytes less bounds all record scanning.
        int page_length = page_size - 2;
        page_size = tsearch.ts_getkey(data, "/Xdpi", offset, buf, data.length, status);
        double Xdpi = ((double)dpi);
        
        // A nonzero dpi wins; otherwise buf still holds the /Xdpi value read just above.
        if(Xdpi == 0.0) {
            Xdpi = tsearch.ts_atoi(buf);
        }

        // status[0] reflects only the /Xdpi lookup, so a missing /Xdpi fails the search even when
        // dpi is given.
        if(status[0] < 0) {
            status[0] = -42;
            return null;
        }

        link.pos = 0;
        link.prev = null;
        link.next = null;
        link.text[0] = 0;
        link.xs = 0.0;
        link.ys = 0.0;
        int entry_count = 0;

        while(true) {
            if(offset >= page_length) {
                break;
            }

            int pos = offset;
            tsearch.ts_getkey(data, "/Xpos", offset, buf, page_length, status);
            double xpos = tsearch.ts_atoi(buf);
            tsearch.ts_getkey(data, "/Ypos", offset, buf, page_length, status);
            double ypos = tsearch.ts_atoi(buf);
            tsearch.ts_getkey(data, "/Ysize", offset, buf, page_length, status);
            double font_height = tsearch.ts_fabs(tsearch.ts_atoi(buf)) / 4.0;

            // This leaves the word text in buf; when no further %%SOT exists, ts_getkey returns
            // page_length with status -1, so the continue below reaches the break.
            offset = tsearch.ts_getkey(data, "%%SOT", offset, buf, page_length, status);
            ++entry_count;

            if(status[0] < 0) {
                continue;
            }

            tsearch.ts_add_link(link, buf, xpos, ypos, pos, font_height);
        }

        // found_tail is always an empty TS_FOUND awaiting the next match; match_count stays -1
        // until the first match.
        TS_LINK cur_link = link.next;
        int search_length = search.length();
        int match_count = -1;
        TS_FOUND found_head = new TS_FOUND();
        TS_FOUND found_tail = found_head;

        // Each pass tries a match starting at cur_link; match_link keeps that first word, and
        // word_count ends one below the number of words spanned.
        while(null != cur_link) {
            int search_idx = 0;
            int text_idx = 0;
            TS_LINK match_link = cur_link;
            int word_count = -1;
            int text_length = 0;

            while(text_length < cur_link.text.length && 0 != cur_link.text[text_length]) {
                ++text_length;
            }

            // A space in the search string moves the comparison on to the next word
            while(null != cur_link && (search_string[search_idx] | case_mask) == (cur_link.text[text_idx] | case_mask) && search_idx < search_length) {
                ++search_idx;
                ++text_idx;

                // Stay in the current word unless the search reaches a space or the word runs out;
                // search "abcd" over words "ab","cd" moves on to "cd" at the end of "ab" without
                // any space.
                if(search_string[search_idx] != 0x20 && (text_idx != text_length || search_idx >= search_length)) {
                    continue;
                }

                while(search_string[search_idx] == 0x20) {
                    ++search_idx;
                }

                ++word_count;
                text_idx = 0;
                cur_link = cur_link.next;

                if(null == cur_link) {
                    continue;
                }

                text_length = 0;

                while(text_length < cur_link.text.length && 0 != cur_link.text[text_length]) {
                    ++text_length;
                }
            }

            // A search that ends in a space has already counted its last word
            if((0 < text_idx || 0 == search_length) && text_idx <= text_length && search_idx == search_length) {
                ++word_count;
            }

            // Search "ab cd" over words "ab","cd" ends with word_count 1, so two rectangles are
            // built.
            if(search_idx >= search_length) {
                ++match_count;
                found_tail.rc = new IMG_RECT[word_count + 1];
                int rect_idx = 0;

                while(rect_idx < word_count + 1) {
                    int key_pos = match_link.pos;
                    double left = match_link.xs;
                    double baseline = match_link.ys;
                    double right = left;
                    int entry_end = tsearch.ts_getkey(data, "%%SOT", key_pos, buf, page_length, status);
                    status[0] = 0;

                    // right is Xpos plus every /Xsize in the record, which entry_end bounds: Xpos
                    // 100 with sizes 5, 6 and 7 gives 118.
                    while(0 <= status[0]) {
                        key_pos = tsearch.ts_getkey(data, "/Xsize", key_pos, buf, entry_end, status);
                        if(0 <= status[0]) {
                            right += tsearch.ts_atoi(buf);
                        }
                    }

                    tsearch.ts_getkey(data, "/Ysize", match_link.pos, buf, entry_end, status);
                    double font_size = tsearch.ts_atoi(buf);
                    // The signed /Ysize sets the height, with 30% of it below the baseline: Ypos
                    // 700 and Ysize 10 give bottom 703 and top 693.
                    double bottom = baseline + font_size * 0.3;
                    double top = bottom - font_size;

                    found_tail.rc[rect_idx] = new IMG_RECT();
                    // Edges scale by Xdpi/72 and truncate, so at 144 dpi that bottom becomes 1406.
                    found_tail.rc[rect_idx].left = ((int)(left * Xdpi / 72.0));
                    found_tail.rc[rect_idx].top = ((int)(top * Xdpi / 72.0));
                    found_tail.rc[rect_idx].right = ((int)(right * Xdpi / 72.0));
                    found_tail.rc[rect_idx].bottom = ((int)(bottom * Xdpi / 72.0));

                    match_link = match_link.next;
                    ++rect_idx;
                }

                found_tail.next = new TS_FOUND();
                found_tail = found_tail.next;
            }

            // The indexes are equal only while comparison stayed in the starting word, since
            // crossing a word resets text_idx below search_idx; only then does the next try move
            // on a word, otherwise it restarts at the word where comparison stopped.
            if(search_idx == text_idx) {
                cur_link = cur_link.next;

                if(null != cur_link) {
                    text_length = 0;

                    while(text_length < cur_link.text.length) {
                        if(0 == cur_link.text[text_length]) {
                            break;
                        }

                        ++text_length;
                    }
                }
            }

            // Continues while words remain or once any match exists; reaching the end of the list
            // with no match returns null with status -42.
            if(cur_link != null || found_tail != found_head) {
                continue;
            }

            do {
                link = link.next;
            } while(link != null);

            status[0] = -42;
            return null;
        }

        if(match_count > -1) {
            found_tail = found_head;
            NBDSearchResult = new SNBD_SEARCH_RESULT[match_count + 1];
            int result_idx;
            for(result_idx = 0; result_idx <= match_count; ++result_idx) {
                NBDSearchResult[result_idx] = new SNBD_SEARCH_RESULT();
                NBDSearchResult[result_idx].after = null;
                NBDSearchResult[result_idx].before = null;

                // A new line starts wherever a top differs from the previous one: tops 100, 100,
                // 130 give two lines.
                int line_count = 1;
                int rect_top = found_tail.rc[0].top;
                int rc_idx;
                for(rc_idx = 1; rc_idx < found_tail.rc.length; ++rc_idx) {
                    if(rect_top != found_tail.rc[rc_idx].top) {
                        ++line_count;
                        rect_top = found_tail.rc[rc_idx].top;
                    }
                }

                NBDSearchResult[result_idx].nCount = line_count;
                NBDSearchResult[result_idx].rc = new IMG_RECT[NBDSearchResult[result_idx].nCount];
                
                int prev_top = -1;
                int idx = 0;
                int line_idx = -1;

                // Each line keeps its first word's top, left and bottom and takes the right edge
                // of its last word.
                while(true) {
                    if(prev_top != found_tail.rc[idx].top) {
                        ++line_idx;

                        NBDSearchResult[result_idx].rc[line_idx] = new IMG_RECT();
                        NBDSearchResult[result_idx].rc[line_idx].top = found_tail.rc[idx].top;
                        NBDSearchResult[result_idx].rc[line_idx].left = found_tail.rc[idx].left;
                        NBDSearchResult[result_idx].rc[line_idx].bottom = found_tail.rc[idx].bottom;
                        NBDSearchResult[result_idx].rc[line_idx].right = found_tail.rc[idx].right;
                        prev_top = found_tail.rc[idx].top;
                    }
                    else {
                        NBDSearchResult[result_idx].rc[line_idx].right = found_tail.rc[idx].right;
                    }

                    ++idx;
                    if(idx >= found_tail.rc.length) {
                        break;
                    }
                }

                found_tail = found_tail.next;
            }
        }

        return NBDSearchResult;
    }

    /**
     * Returns 0 when the first length bytes of key equal data from offset, else 1; a zero byte at
     * offset counts as a mismatch.
     */
    private static int ts_strncmp(byte[] key, byte[] data, int offset, int length) {
        int result = 1;

        if(data[offset] == 0) {
            return 1;
        }

        int idx;
        for(idx = 0; idx < length; ++idx) {
            if(offset >= data.length || key[idx] != data[offset]) {
                break;
            }

            ++offset;
        }

        if(idx == length) {
            result = 0;
        }

        return result;
    }

    /**
     * Finds key starting before end, even as part of a longer token, skips that token and any
     * spaces, '=' or LF, then copies the value up to CR, LF, zero or a full buffer and
     * zero-terminates it; a value starting with '%' stays empty. Returns the position after the
     * value, with status[0] -1 once that reaches end, as when the key is absent, in which case
     * value is left unchanged. "/Xpos = 12.5" yields "12.5".
     */
    private static int ts_getkey(byte[] data, String key, int start, byte[] value, int end, int[] status) {
        int key_length = key.length();
        byte[] key_bytes = new byte[key_length + 1];
        key_bytes[key_length] = 0;
        key.getBytes(0, key_length, key_bytes, 0);
        status[0] = 0;
        int pos;
        for(pos = start; true; ++pos) {
            if(pos >= end) {
                break;
            }
            else if(data[pos] == key_bytes[0] && tsearch.ts_strncmp(key_bytes, data, pos, key_length) == 0) {
                int scan;
                for(scan = pos; scan < data.length && data[scan] != 32 && data[scan] != 61 && data[scan] != 10; ++scan) {
                }

                while(scan < data.length && (data[scan] == 32 || data[scan] == 61 || data[scan] == 10)) {
                    ++scan;
                }

                pos = scan;
                int value_length = 0;

                if(pos < data.length && data[pos] != 37) {
                    while(pos < data.length && value_length < value.length - 1 && data[pos] != 13 && data[pos] != 10 && data[pos] != 0) {
                        value[value_length] = data[pos];
                        ++value_length;
                        ++pos;
                    }
                }

                value[value_length] = 0;

                break;
            }
        }

        if(pos >= end) {
            status[0] = -1;
        }

        return pos;
    }

    /**
     * Parses decimal text that stops at '.', zero, space or LF; a '-' anywhere makes the result
     * negative, and other bytes count as digits minus '0'. Fraction digits end at zero or space,
     * since ts_getkey copies no CR or LF. "-12.5" gives 12, then 12.5, then -12.5.
     */
    private static double ts_atoi(byte[] text) {
        int value = 0;
        int sign = 1;
        int idx;
        for(idx = 0; text[idx] != 46 && text[idx] != 0 && (text[idx] != 32 && text[idx] != 10); ++idx) {
            if(text[idx] != 45) {
                value = value * 10 + (text[idx] - 48);
            }
            else {
                sign = -1;
            }
        }

        double result;
        if(text[idx] == 46) {
            result = 0.1;
            double fraction = (double)value;

            for(++idx; text[idx] != 0 && text[idx] != 32; ++idx) {
                fraction += ((double)(text[idx] - 48)) * result;
                result *= 0.1;
            }

            result = fraction;
        }
        else {
            result = (double)value;
        }

        return result * (((double)sign));
    }

    /**
     * Walks past nodes whose ys is below ys + height, or that share ys and have a smaller xs, then
     * links the word before the stopping node or after the last. With ys 100 and height 3 it lands
     * before the first node at 103 or more, so same-line words keep arrival order. Only 255 text
     * bytes are copied.
     */
    private static int ts_add_link(TS_LINK node, byte[] text, double xs, double ys, int pos, double height) {
        while(ys + height > node.ys || node.ys == ys && xs > node.xs) {
            if(node.next == null) {
                // Append after the last node
                TS_LINK tailLink = new TS_LINK();

                if(tailLink == null) {
                    return -1;
                }

                tailLink.text = new byte[255];
                tailLink.xs = xs;
                tailLink.ys = ys;
                tailLink.pos = pos;
                tailLink.next = null;
                tailLink.prev = node;
                System.arraycopy(text, 0, tailLink.text, 0, 255);
                node.next = tailLink;
                return 0;
            }

            node = node.next;
        }

        TS_LINK newLink = new TS_LINK();

        if(newLink == null) {
            return -1;
        }

        newLink.text = new byte[255];
        newLink.xs = xs;
        newLink.ys = ys;
        newLink.pos = pos;
        newLink.next = node;
        newLink.prev = node.prev;
        System.arraycopy(text, 0, newLink.text, 0, 255);
        node.prev = newLink;
        if(newLink.prev != null) {
            newLink.prev.next = newLink;
        }

        return 0;
    }

    private static double ts_fabs(double value) {
        if(value < 0.0) {
            return value * -1.0;
        }

        return value;
    }
}
