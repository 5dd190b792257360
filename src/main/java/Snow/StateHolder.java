/*
 * Pairs an active flag, true on construction, with its own Stroke.
 */
package Snow;

class StateHolder {
   boolean active;
   Stroke stroke = new Stroke();


   StateHolder() {
      this.active = true;
   }
}
