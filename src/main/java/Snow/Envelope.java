/*
 * Wraps one mutable double value in an object.
 */
package Snow;

class Envelope {
    double value;
}
