/*
 * Plain data record: three short fields and one int offset, no methods.
 */
package Snow;

// 说明：偏移记录
class OffsetRecord {
    short start;
    short end;
    short step;
    int offset;
}
