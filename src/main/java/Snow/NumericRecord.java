/*
 * Plain holder for three short fields and one double, with no behaviour.
 */
package Snow;

class NumericRecord
{
    short major;
    short minor;
    short revision;
    double value;
}
