package Snow;

/**
 * Allocation and positioning helpers of the PDF reader.
 */
final class pdfparse {

    // Memory is reclaimed by the garbage collector, so there is nothing to free
    static void pdfFree(Object o) {
    }

    static int[] newIntArray(int n) {
        return new int[n];
    }

    static PDF_KEY newPdfKey() {
        return new PDF_KEY();
    }

    static byte[][] newObjectStreams(int n) {
        return new byte[n][];
    }

    static void img_seek_mem(ByteReader mem, int offset, int whence) {
        mem.seek(offset, whence);
    }
}
