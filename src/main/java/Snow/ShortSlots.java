/*
 * Plain data holder with five short slot fields and one byte slot field.
 */
package Snow;

class ShortSlots
{
	short classSlot;
	short objectSlot;
	short newSlot;
	short superSlot;
	short returnSlot;
	byte	stringSlot;
}
