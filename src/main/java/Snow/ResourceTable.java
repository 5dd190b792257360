package Snow;

class ResourceTable {

    /**
     * Nested objects are created per instance; data stays null until assigned.
     */
    Extent start = new Extent();
    Extent end = new Extent();
    CharacterProperties properties = new CharacterProperties();
    CharacterProps props = new CharacterProps();
    int first;
    int second;
    int third;
    byte[] data;
    int size;
}
