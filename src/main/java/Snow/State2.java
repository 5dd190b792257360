/*
 * Three integer state codes: idle is zero, running is one, done is two.
 */
package Snow;

class State2 {
	static final int STATE_IDLE= 0;
	static final int STATE_RUNNING=1;
	static final int STATE_DONE=2;


}
