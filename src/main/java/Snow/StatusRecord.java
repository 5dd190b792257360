/*
 * Holds four short fields: code, flags, reason and state.
 */
package Snow;

class StatusRecord {
    short  code;
    short flags;
    short reason;
    short  state;
}
