/*
 * Three int fields for min, max and total, each starting at zero.
 */
package Snow;

class Stats {
  int min;
  int max;
  int total;
}
