package Snow;

/**
 * A device-independent bitmap's description.
 */
class Dib {
    Dib_Head header = new Dib_Head();
}
