/*
 * Plain mutable holder for two int values with no behavior.
 */
package Snow;

class Pair {

    int first;
    int second;
}
