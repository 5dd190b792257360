/*
 * Bare holder of two byte arrays plus length, position and flag fields, with no methods.
 */
package Snow;

class KeywordTable {
    byte[] string;
    byte[] string2;

    int firstLen;
    int secondLen;
    int loopLen;
    int loopLen2;

    int strlen;
    int strlen2;
    int strlen3;
    int strlen4;
    int strlen5;
    int patternFlag;
    int patternFlag2;
    int pos1;
    int pos2;
    int pos3;

}
