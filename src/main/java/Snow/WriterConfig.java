package Snow;

/**
 * Settings of the message page that RtfEmailWriter.setMode sets: bits per pixel (1, or 24 with
 * the compressed RTF body) and dots per inch.
 */
final class WriterConfig {
    static int mode = 1;
    static short dpi = 192;
}
