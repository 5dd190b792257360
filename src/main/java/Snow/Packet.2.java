package Snow;

/**
 * Packet — a tagged byte payload with an associated flags word.
 */
class Packet {
  byte   tag;
  byte[] payload;
  /**
   * A signed short, so flags with the top bit set read as negative.
   */
  short  flags;
}
