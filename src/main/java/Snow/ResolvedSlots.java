/*
 * Plain holder of twenty int fields, slot0 through slot19, with no behavior or validation.
 */
package Snow;

class ResolvedSlots {

    int slot0;
    int slot1;
    int slot2;
    int slot3;
    int slot4;
    int slot5;
    int slot6;
    int slot7;
    int slot8;
    int slot9;
    int slot10;
    int slot11;
    int slot12;
    int slot13;
    int slot14;
    int slot15;
    int slot16;
    int slot17;
    int slot18;
    int slot19;
}
