/*
 * Two integer constants: zero means off and one means on.
 */
package Snow;

class Flags 
{
static final int FLAG_OFF = 0;
static final int FLAG_ON =  1;
}
