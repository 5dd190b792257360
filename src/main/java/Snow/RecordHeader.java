package Snow;

/**
 * Fields are package-private; payload stays null until some Snow code assigns it.
 */
class RecordHeader
{
    int recordId;
    short tag;
    short flags;
    byte[] payload;
}
