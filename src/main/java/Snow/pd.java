package Snow;

/**
 * Where a PDF object lies: a file offset, or an offset inside a decoded object stream.
 */
class pd extends PdfOffset {
    byte[] objectStream;
    int objectStreamId;
    int objectStreamLength;
    int objectStreamFirst;
    int objectStreamCount;
    boolean inObjectStream;

    pd() {
    }

    pd(int offset) {
        this.offset = offset;
    }

    pd(pd other) {
        super(other);
        this.objectStream = other.objectStream;
        this.objectStreamId = other.objectStreamId;
        this.objectStreamLength = other.objectStreamLength;
        this.objectStreamFirst = other.objectStreamFirst;
        this.objectStreamCount = other.objectStreamCount;
        this.inObjectStream = other.inObjectStream;
    }

    void release() {
        objectStream = null;
    }
}
