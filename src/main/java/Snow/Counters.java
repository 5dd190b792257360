/*
 * Groups four mutable int counters, each starting at zero by default.
 */
package Snow;

class Counters {
int alpha;
int beta;
int gamma;
int delta;
}
