/*
 * Plain data holder with six int slots, one boolean slot and a LayoutState reference.
 */
package Snow;

class TypeSlots
{
	int nullSlot, classSlot, objectSlot, superSlot;
  int voidSlot;
	boolean stringSlot;
	int returnSlot;
	LayoutState newSlot;
}
