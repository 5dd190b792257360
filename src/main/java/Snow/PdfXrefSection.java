/*
 * Builds and queries a linked list of PDF cross-reference sections that map object numbers to
 * where each object starts. load follows the xref chain from a given offset through each /Prev
 * link. Each classic "xref" table subsection and each range of an xref stream becomes a
 * PdfXrefSection appended to info.pXrefList, so sections reached first come first. pdfGetOffset
 * walks that list and answers from the first section whose id range holds the object, reading
 * either a 20-byte table entry or a binary stream row. Objects stored inside object streams are
 * resolved through a small per-info cache held in parallel arrays.
 */
package Snow;

import java.io.IOException;
import java.io.Serializable;

public class PdfXrefSection implements Serializable {

	/**
	 * First object number covered; together with nIdCount it gives the half-open range nIdStart to
	 * nIdStart+nIdCount that pdfGetOffset matches against.
	 */
	int nIdStart;
	int nIdCount;
	// index of this section's first row inside the xref stream data
	int nIdOffset;
	/**
	 * For a table section, the file position just past its "start count" header, where its 20-byte
	 * entries begin; stream sections leave it at 0.
	 */
	int nFileOffset;
	/**
	 * Rows of an xref stream as loadStreamData returns them. Null marks a classic table section,
	 * which is how pdfGetOffset picks its lookup path.
	 */
	byte[] pStreamData;
	int nStreamDataLen;
	/**
	 * Next section in info.pXrefList. Lookups stop at the first section covering an id, so earlier
	 * nodes shadow later ones.
	 */
	PdfXrefSection pNext;
	/**
	 * Byte widths of the three fields of a stream row, taken from /W; their sum is the row length.
	 */
	int nW0Len;
	int nW1Len;
	int nW2Len;

	/**
	 * Number of slots in the object-stream cache kept in the pObjectStream arrays of
	 * PDF_PAGE_INFO.
	 */
	static final int OBJECT_STREAMS_MAX = 10;

	/**
	 * Parses a subsection header of two integers, first id and entry count, from up to 256 bytes
	 * at nFileOffset. Returns null if either number is missing, which load treats as failure;
	 * otherwise nFileOffset is moved past the header to the entries.
	 */
	public static PdfXrefSection loadSection(PDF_PAGE_INFO info, int nFileOffset) throws IOException {
		int nLen;
		int nPos = 0;
		byte[] pData = (byte[]) PDFCommon.pdfNew(356);

		nLen = PDFCommon.pdfRead(info, nFileOffset, pData, 0, 256);

		PdfXrefSection pResult = new PdfXrefSection();
		pResult.pNext = null;
		pResult.nFileOffset = nFileOffset;
		nPos = PDFCommon.skipSpaces(pData, nLen, nPos);
		if (!PDFCommon.isDigit(pData, nLen, nPos)) {
			pdfparse.pdfFree(pData);
			return null;
		}

		pResult.nIdStart = PDFCommon.readInt(pData, nLen, nPos);
		nPos = PDFCommon.skipNumber(pData, nLen, nPos);
		if (!PDFCommon.isDigit(pData, nLen, nPos)) {
			pdfparse.pdfFree(pData);
			return null;
		}

		pResult.nIdCount = PDFCommon.readInt(pData, nLen, nPos);
		nPos = PDFCommon.skipNumber(pData, nLen, nPos);
		pResult.nFileOffset += nPos;
		pdfparse.img_seek_mem(info.nMemHandle, pResult.nFileOffset, 0);
		pdfparse.pdfFree(pData);
		return pResult;
	}

	/**
	 * Loads the xref stream object at offset and each older one reached through /Prev. Returns 0
	 * when the chain ends or an object header fails to parse, and -1 when a read fails.
	 */
	public static int loadXrefStream(final PDF_PAGE_INFO info, int offset) throws IOException {
		PdfXrefSection pLastResult = null;
		byte[] pData = (byte[]) PDFCommon.pdfNew(356);
		int nPos;
		int nObjId;
		int nLimitsLen;
		int nPrevOffset;
		int[] pStreamPos;
		int[] pStreamLen;
		PDF_KEY pKey = null;
		int nW0;
		int nW1;
		int nW2;
		pd pOffset;

		while (PDFCommon.pdfRead(info, offset, pData, 0, 256) >= 0) {
			pOffset = new pd(offset);
			if (PDFCommon.parseObjectHeader(info, pOffset, info.pxrList) < 0) {
				pOffset.release();
				return 0;
			}
			// Only the first stream parsed sets the trailer position, since an xref stream's
			// dictionary serves as the trailer.
			if (info.pTrailerOffset == null) {
				info.pTrailerOffset = new pd(pOffset);
			}


			pStreamPos = pdfparse.newIntArray(1);
			pStreamLen = pdfparse.newIntArray(1);
			nObjId = 0;
			nLimitsLen = 0;
			pKey = pdfparse.newPdfKey();
			// The three /W widths are copied into nW0..nW2 before the key buffer is freed and
			// reused for /Index.
			PDFCommon.findDictEntry(info, null, 0, pOffset, "/W", pKey, true);
			int[] pWidths = pdfparse.newIntArray(3);
			PDFCommon.readInts(pKey.data, pKey.length, 0, pWidths, 3, 0);
			nW0 = pWidths[0];
			nW1 = pWidths[1];
			nW2 = pWidths[2];
			pdfparse.pdfFree(pWidths);
			pdfparse.pdfFree(pKey.data);
			pKey.data = null;
			int[] pLimits = null;
			// Without /Index the stream covers ids 0 to /Size-1 as one range; nLimitsLen becomes
			// 1, and the loop below still runs once with i = 0, reading both entries of pLimits.
			if ((nPos = PDFCommon.findDictEntry(info, null, 0, pOffset, "/Index", pKey, true)) < 0) {
				pLimits = new int[2];
				pLimits[0] = 0; // assume starts at 0
				pLimits[1] = PDFCommon.readDictInt(info, null, 0, pOffset, "/Size", pKey, true);
				nLimitsLen++;
			} else {
				// Half the /Index text length serves only as array capacity; readInts then returns
				// the count actually read.
				nLimitsLen += (pKey.length / 2);
				pLimits = new int[nLimitsLen];
				nLimitsLen = PDFCommon.readInts(pKey.data, pKey.length, 0, pLimits, nLimitsLen, 0);
			}
			for (int i = 0; i < nLimitsLen; i += 2) {
				PdfXrefSection pNew = new PdfXrefSection();
				pNew.pNext = null;
				pNew.pStreamData = PDFCommon.loadStreamData(info.nMemHandle, info, 0, pOffset, pStreamPos, pStreamLen);
				pNew.nStreamDataLen = pStreamLen[0];
				pNew.nIdStart = pLimits[i + 0];
				pNew.nIdCount = pLimits[i + 1];
				// nIdOffset counts the rows of earlier ranges in the same stream. For example,
				// /Index [0 5 10 3] gives offsets 0 and 5, so id 11 sits in row 11-10+5 = 6.
				pNew.nIdOffset = nObjId;
				nObjId += pNew.nIdCount;
				pNew.nW0Len = nW0;
				pNew.nW1Len = nW1;
				pNew.nW2Len = nW2;
				// pLastResult tracks the tail, so the existing list is walked only once, for the
				// first section appended to a non-empty list.
				if (info.pXrefList == null) info.pXrefList = pNew;
				else {
					if (pLastResult == null) {
						pLastResult = info.pXrefList;
						while (pLastResult.pNext != null) {
							pLastResult = pLastResult.pNext;
						}
					}
					pLastResult.pNext = pNew;
				}
				pLastResult = pNew;
			}
			pdfparse.pdfFree(pLimits);
			pdfparse.pdfFree(pStreamPos);
			pdfparse.pdfFree(pStreamLen);
			PDFCommon.pdfFreePdfKey(pKey);
			// A negative result ends the chain with 0; otherwise the loop continues at the older
			// section.
			if ((nPrevOffset = PDFCommon.readPrevOffset(info, pOffset, null)) < 0) {
				pOffset.release();
				pdfparse.pdfFree(pData);
				return 0;
			}
			offset = nPrevOffset;
			pOffset.release();
		}
		return -1;
	}

	/**
	 * Reads classic xref tables starting at offset, following each trailer's /Prev. It hands over
	 * to loadXrefStream as soon as the data at the current offset does not begin with "xref".
	 * Returns -1 on a read or header failure, and 0 when readPrevOffset finds nothing further.
	 */
	public static int load(PDF_PAGE_INFO info, int offset) throws IOException {
		PdfXrefSection pResult = null;
		PdfXrefSection pNew = null;
		byte[] pData = (byte[]) PDFCommon.pdfNew(356);
		int nLen;
		int nPos;
		int nPrevOffset;
		pd pOffset;

		for (; ; ) {
			if ((nLen = PDFCommon.pdfRead(info, offset, pData, 0, 256)) < 0) {
				pdfparse.pdfFree(pData);
				return -1;
			}
			nPos = PDFCommon.skipSpaces(pData, nLen, 0);
			if (pData[nPos + 0] != 'x' || pData[nPos + 1] != 'r' || pData[nPos + 2] != 'e' || pData[nPos + 3] != 'f') {
				break;
			}
			// skipNumber steps over the "xref" keyword itself, moving offset to the first
			// subsection header.
			offset += PDFCommon.skipNumber(pData, nLen, nPos);
			while (true) {
				nLen = PDFCommon.pdfRead(info, offset, pData, 0, 256);
				nPos = PDFCommon.skipSpaces(pData, nLen, 0);
				// The keyword search is bounded by the end of the current line, so a trailer
				// further ahead in the 256 bytes is not matched early.
				int nEol = PDFCommon.findEol(pData, nLen, nPos);
				if (nEol < 0) nEol = nLen;
				if (PDFCommon.indexOfKeyword(pData, nEol, nPos, "trailer") >= 0 || PDFCommon.indexOfKeyword(pData, nEol, nPos, "railer") >= 0) { // Extra 't' may be missing
					break;
				}
				if ((pNew = loadSection(info, offset)) == null) {
					pdfparse.pdfFree(pData);
					return -1;
				}
				if (info.pXrefList == null) info.pXrefList = pNew;
				else {
					if (pResult == null) {
						pResult = info.pXrefList;
						while (pResult.pNext != null) {
							pResult = pResult.pNext;
						}
					}
					pResult.pNext = pNew;
				}
				pResult = pNew;
				// Each table entry is 20 bytes, so the next header follows count*20 bytes after
				// the entries start. For example, entries at 1004 with count 6 put it at 1124.
				offset = pResult.nFileOffset + pResult.nIdCount * 20;
			}
			// Steps over the trailer keyword so pOffset points at the trailer dictionary; the
			// first trailer met is kept in info.pTrailerOffset.
			nPos = PDFCommon.skipNumber(pData, nLen, nPos);
			pOffset = new pd(offset + nPos);
			if (info.pTrailerOffset == null) {
				info.pTrailerOffset = new pd(offset + nPos);
			}
			nPrevOffset = PDFCommon.readPrevOffset(info, pOffset, null);
			pdfparse.pdfFree(pOffset);
			if (nPrevOffset < 0) {
				pdfparse.pdfFree(pData);
				return 0;
			}
			offset = nPrevOffset;
		}
		pdfparse.pdfFree(pData);
		return loadXrefStream(info, offset);
	}

	/**
	 * Frees every cached object stream and the arrays describing them. Does nothing if
	 * alreadyLoaded never created the cache.
	 */
	public static void pdfFreeObjectStreams(PDF_PAGE_INFO info) {
		if (info.pObjectStreams == null) {
			return;
		}
		for (int i = 0; i < OBJECT_STREAMS_MAX; i++) {
			if (info.pObjectStreams[i] != null) {
				pdfparse.pdfFree(info.pObjectStreams[i]);
			}
		}
		if (info.pObjectStreams != null) {
			pdfparse.pdfFree(info.pObjectStreams);
			pdfparse.pdfFree(info.pObjectStreamIds);
			pdfparse.pdfFree(info.pObjectStreamSizes);
			pdfparse.pdfFree(info.pObjectStreamFirsts);
			pdfparse.pdfFree(info.pObjectStreamCounts);
		}
	}

	/**
	 * Looks up objectId in the object-stream cache, creating the cache on first use. On a hit it
	 * copies the cached data, length, /First and /N into pOffset and returns true.
	 * cacheObjectStream relies on this call having created the arrays.
	 */
	static boolean alreadyLoaded(PDF_PAGE_INFO info, int objectId, pd pOffset) {
		if (info.pObjectStreams == null) {
			info.pObjectStreams = pdfparse.newObjectStreams(OBJECT_STREAMS_MAX);
			info.pObjectStreamIds = new int[OBJECT_STREAMS_MAX];
			info.pObjectStreamSizes = new int[OBJECT_STREAMS_MAX];
			info.pObjectStreamFirsts = new int[OBJECT_STREAMS_MAX];
			info.pObjectStreamCounts = new int[OBJECT_STREAMS_MAX];
		}
		for (int i = 0; i < OBJECT_STREAMS_MAX; i++) {
			if (info.pObjectStreamIds[i] == objectId) {
				pOffset.objectStream = info.pObjectStreams[i];
				pOffset.objectStreamId = info.pObjectStreamIds[i];
				pOffset.objectStreamLength = info.pObjectStreamSizes[i];
				pOffset.objectStreamFirst = info.pObjectStreamFirsts[i];
				pOffset.objectStreamCount = info.pObjectStreamCounts[i];
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads object stream objectId into a cache slot and into pOffset. It finds the stream object
	 * with pdfGetOffset, reads /First and /N from its dictionary, then loads its data.
	 */
	public static void cacheObjectStream(PDF_PAGE_INFO info, int objectId, pd pOffset) throws IOException {
		int nX;
		// first free cache slot
		for (nX = 0; nX < OBJECT_STREAMS_MAX && info.pObjectStreams[nX] != null; nX++) {
		}
		// every slot taken: the stream replaces the one cached in its id's slot
		if (nX == OBJECT_STREAMS_MAX) {
			// For example, with all 10 slots used, stream 23 goes into slot 3, dropping the stream
			// cached there.
			nX = objectId % OBJECT_STREAMS_MAX;
		}
		int[] pStreamLen;
		int[] pStreamPos;

		pStreamPos = pdfparse.newIntArray(1);
		pStreamLen = pdfparse.newIntArray(1);
		pd pSnapshot = pdfGetOffset(info, objectId);
		PDF_KEY pKey = pdfparse.newPdfKey();
		info.pObjectStreamIds[nX] = pOffset.objectStreamId = objectId;
		info.pObjectStreamFirsts[nX] = pOffset.objectStreamFirst = PDFCommon.readDictInt(info, null, 0, pSnapshot, "/First", pKey, true);
		info.pObjectStreamCounts[nX] = pOffset.objectStreamCount = PDFCommon.readDictInt(info, null, 0, pSnapshot, "/N", pKey, true);
		info.pObjectStreams[nX] = pOffset.objectStream = PDFCommon.loadStreamData(info.nMemHandle, info, objectId, pSnapshot, pStreamPos, pStreamLen);
		info.pObjectStreamSizes[nX] = pOffset.objectStreamLength = pStreamLen[0];
		PDFCommon.pdfFreePdfKey(pKey);
		pSnapshot.release();
		pdfparse.pdfFree(pStreamPos);
		pdfparse.pdfFree(pStreamLen);
	}

	/**
	 * Resolves id from a stream section's binary row. Type 1 yields a file offset. Any other
	 * nonzero type marks the object as stored in an object stream, with an offset relative to that
	 * stream's data. Returns false for free entries, negative widths, rows past the data, or an
	 * index that runs into /First.
	 */
	public static boolean pdfGetXrefStreamOffset(PDF_PAGE_INFO info, PdfXrefSection pXrefList, int id, pd pOffset) throws IOException {
		if (pXrefList.nW0Len < 0 || pXrefList.nW1Len < 0 || pXrefList.nW2Len < 0) {
			return false;
		}
		// The row position is computed in long and checked against the usable data length before
		// any byte is read, so the int arithmetic below stays in range.
		long nRowSize = (long) pXrefList.nW0Len + pXrefList.nW1Len + pXrefList.nW2Len;
		long nRowStart = ((long) id - pXrefList.nIdStart + pXrefList.nIdOffset) * nRowSize;
		int nDataLen = Math.min(pXrefList.nStreamDataLen, pXrefList.pStreamData.length);
		// Math.max makes even a zero-width row require one byte. For example, /W [1 2 1] gives
		// 4-byte rows; id 7 in a section starting at 5 with nIdOffset 0 starts at byte 8 and needs
		// 12 bytes.
		if (nRowStart < 0 || nRowStart + Math.max(nRowSize, 1L) > nDataLen) {
			return false;
		}
		int nRow = id - pXrefList.nIdStart;
		int rowSize = pXrefList.nW0Len + pXrefList.nW1Len + pXrefList.nW2Len;
		nRow += pXrefList.nIdOffset;
		nRow *= rowSize;
		// a first width of zero means every entry has type 1
		byte nType = pXrefList.nW0Len > 0 ? pXrefList.pStreamData[nRow + 0] : 1;
		nRow += pXrefList.nW0Len;
		int nPos = nRow + pXrefList.nW1Len;
		int nObjStm = 0;
		int nObjRel = 0;
		// The second field is big-endian, and at most four of its bytes are read. For example, row
		// 02 00 0C 03 with /W [1 2 1] gives type 2, object stream 12 and index 3.
		if (pXrefList.nW1Len > 0) nObjStm = (nObjStm << 8) | (pXrefList.pStreamData[nRow + 0] & 0xFF);
		if (pXrefList.nW1Len > 1) nObjStm = (nObjStm << 8) | (pXrefList.pStreamData[nRow + 1] & 0xFF);
		if (pXrefList.nW1Len > 2) nObjStm = (nObjStm << 8) | (pXrefList.pStreamData[nRow + 2] & 0xFF);
		if (pXrefList.nW1Len > 3) nObjStm = (nObjStm << 8) | (pXrefList.pStreamData[nRow + 3] & 0xFF);
		// type 0: a free entry, no object
		if (nType == 0x00) {
			return false;
		}
		// type 1: the second field is a plain file offset
		if (nType == 0x01) {
			pOffset.offset = nObjStm;
			return true;
		}
		// objStm
		if (pXrefList.nW2Len > 0) nObjRel = (pXrefList.pStreamData[nPos++] & 0xFF);
		if (pXrefList.nW2Len > 1) nObjRel = (nObjRel << 8) | (pXrefList.pStreamData[nPos++] & 0xFF);
		pOffset.inObjectStream = true;
		if (!alreadyLoaded(info, nObjStm, pOffset)) {
			cacheObjectStream(info, nObjStm, pOffset);
		}
		int nFirst = pOffset.objectStreamFirst;
		int nToIgnore = 0;
		// The stream begins with pairs of object number and relative offset ending before /First.
		// The wanted pair is the nObjRel-th, and reaching /First first means the index is out of
		// range.
		if (pXrefList.nW2Len > 0) {
			nPos = 0;
			// skip the (id, offset) pairs that precede the wanted object
			for (int i = 0; i < nObjRel; i++) {
				if (nPos >= nFirst) {
					return false;
				}
				int nX = PDFCommon.skipNumber(pOffset.objectStream, pOffset.objectStreamLength, nPos);
				nPos = PDFCommon.skipNumber(pOffset.objectStream, pOffset.objectStreamLength, nX);
			}
			// The object number is read but not used; only the relative offset after it matters.
			int nX = PDFCommon.readInt(pOffset.objectStream, pOffset.objectStreamLength, nPos);
			nX = PDFCommon.skipNumber(pOffset.objectStream, pOffset.objectStreamLength, nPos);
			nToIgnore = PDFCommon.readInt(pOffset.objectStream, pOffset.objectStreamLength, nX);
		}
		// With a zero third width, nToIgnore stays 0, so the result is /First itself.
		pOffset.offset = pOffset.objectStreamFirst + nToIgnore;
		return true;
	}

	/**
	 * Finds where object id starts using the first section in info.pXrefList whose range holds it,
	 * or returns null if none does. A matching stream section decides the outcome alone, even when
	 * it fails; a table section is answered by reading the id's 20-byte entry.
	 */
	public static pd pdfGetOffset(PDF_PAGE_INFO info, int id) throws IOException {
		PdfXrefSection pXrefList = info.pXrefList;
		pd pOffset = new pd();
		while (pXrefList != null) {
			if (pXrefList.nIdStart <= id && id < pXrefList.nIdStart + pXrefList.nIdCount) {
				if (pXrefList.pStreamData != null) {
					if (pdfGetXrefStreamOffset(info, pXrefList, id, pOffset)) {
						return pOffset;
					} else {
						pOffset.release();
						return null;
					}
				}
				pOffset.inObjectStream = false;
				int row = id - pXrefList.nIdStart;
				int offFile = pXrefList.nFileOffset;
				offFile += (row * 20);
				byte pRes[] = new byte[20];
				if (PDFCommon.pdfRead(info, offFile, pRes, 0, 20) != 20) {
					pOffset.release();
					return null;
				}
				// Only the entry's first field, the byte offset, is parsed; the generation and
				// flag after it are not read.
				pOffset.offset = PDFCommon.readInt(pRes, 20, 0);
				pdfparse.pdfFree(pRes);
				return pOffset;
			}
			pXrefList = pXrefList.pNext;
		}
		pOffset.release();
		return null;
	}

	/**
	 * Frees each section's stream data, taking pNext before the node is deleted. Returns -12 in
	 * every case.
	 */
	public static int pdfFreeXrefSections(PDF_PAGE_INFO info) {
		PdfXrefSection pXrefList = info.pXrefList;
		while (pXrefList != null) {
			if (pXrefList.pStreamData != null) {
				pdfparse.pdfFree(pXrefList.pStreamData);
			}
			PdfXrefSection pRefSect = pXrefList;

			pXrefList = pXrefList.pNext;
			pRefSect.pdfXrefSectionDelete();
		}
		return -12;
	}

	/**
	 * Empty body; pdfFreeXrefSections frees the section's stream data before calling this.
	 */
	void pdfXrefSectionDelete() {

	}
}
