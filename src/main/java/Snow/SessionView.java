/*
 * Wraps one bounds object, created eagerly so reads through it start non-null.
 */
package Snow;

class SessionView {
    SessionBounds bounds = new SessionBounds();
}
