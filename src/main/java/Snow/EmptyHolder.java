/*
 * Declares a class with no fields whose only constructor does nothing.
 */
package Snow;

class EmptyHolder {

  public EmptyHolder() {

  }
}
