/*
 * Serializable per-page state: media and crop boxes, rotation, graphic objects, offsets of
 * trailer, root, pages, info and resources, encryption key, cross-reference lists, fonts, object
 * stream tables, and field and annotation ids.
 */
package Snow;

import java.awt.Font;
import java.io.Serializable;

class PDF_PAGE_INFO
    implements Serializable
{
    PDF_RECT_INFO mediabox;
    PDF_RECT_INFO cropbox;
    int rotation_angle;
    PDF_GRAPHIC_OBJECT[] pPdfGraphObj;
    int nGraphicObjIx;
    /**
     * Transient, so it is not serialized and is null in a deserialized copy.
     */
    transient ByteReader nMemHandle;
    int nXRefOffset;
    PdfOffset pTrailerOffset;
    int nRootId;
    PdfOffset pRootOffset;
    PdfOffset pPagesOffset;
    int nInfoId;
    PdfOffset pInfoOffset;
    int nContentsOffset;
    PdfOffset pPageOffset;
    int nPageId;
    PdfOffset pResourcesOffset;
    int nContentsLength;
    int encrypted;
    byte[] encrypt_key;
    int encrypt_key_length;
    PDF_XREF_ENTRY pxrList;
    PdfXrefSection pXrefList;
    PDF_FONT_INFO[] font_info;
    boolean bTextSearch;
    PDF_FONT_CHAIN pFontChain;
    int new_font;
    Font hFont;
    byte[][] pObjectStreams;
    int[] pObjectStreamIds;
    int[] pObjectStreamSizes;
    int[] pObjectStreamFirsts;
    int[] pObjectStreamCounts;
    int[] pFields;
    int nFieldsCount;
    int[] pAnnots;
    int nAnnotsCount;
}
