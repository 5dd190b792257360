/*
 * Holds a single resolution value, in dots per inch, defaulting to zero.
 */
package Snow;

class SessionDisplay {
    int dpi;
}
