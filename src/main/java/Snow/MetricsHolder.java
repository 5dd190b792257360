/*
 * Mutable record of six int and seven double fields, all starting at zero, with no methods.
 */
package Snow;

//Helper class to hold metrics data.
class MetricsHolder {
    int intValue1;
    int intValue2;
    int intValue3;
    double doubleValue1;
    double doubleValue2;
    double doubleValue3;
    double doubleValue4;
    int intValue4;
    int intValue5;
    double doubleValue5;
    double doubleValue6;
    double doubleValue7;
    int intValue6;
}
