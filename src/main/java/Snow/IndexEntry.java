package Snow;

class IndexEntry {
    /**
     * start and length are signed shorts, each limited to 32767.
     */
    short start;
    short length;
    short kind;
    Version version;
}
