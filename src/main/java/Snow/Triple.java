/*
 * Plain mutable holder for three int values with no behavior.
 */
package Snow;

class Triple {

    int first;
    int second;
    int third;
}
