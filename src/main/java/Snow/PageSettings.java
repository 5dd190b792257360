package Snow;

/**
 * Page layout settings whose dimensions are scaled by a resolution factor.
 */
class PageSettings {

    public static int sizeLimit = 71;

    int topMargin;
    int bottomMargin;
    IntPair pair;
    Snapshot2 snapshot;
    int leftMargin;
    int rightMargin;
    int gap;
    int spacing;
    byte mode;
    int style;
    byte kind;
    int rows;
    int columns;
    int weight;
    byte level;
    char marker;

    /**
     * Creates a new settings instance with default dimensions given in
     * inches and multiplied by {@code dpi}.
     *
     * @param dpi number of units per inch
     */
    public PageSettings(int dpi) {
        // bottomMargin and weight are never assigned here and keep the default 0.
        topMargin = 0;
        pair = new IntPair();
        snapshot = new Snapshot2();
        // Casts truncate toward zero: at 72 dpi the page is 612 by 792 units, and at 300 dpi it is
        // 2550 by 3300.
        pair.first = (int)(8.5 * dpi);
        pair.second = (int)(11.0 * dpi);
        snapshot.objectCount = (int)(1.0 * dpi);
        // Fractional products are cut, not rounded, so at 10 dpi 1.25 inches gives 12 units, not
        // 13.
        snapshot.stringCount = (int)(1.25 * dpi);
        snapshot.newCount = (int)(1.0 * dpi);
        snapshot.superCount = (int)(1.25 * dpi);
        leftMargin = 0;
        rightMargin = (int)(0.5 * dpi);
        gap = (int)(0.5 * dpi);
        spacing = (int)(0.25 * dpi);
        mode = 0;
        style = 1;
        kind = 1;
        rows = (int)(dpi * 0.5);
        columns = 0;
        level = 2;
        marker = '\0';
    }

    /**
     * Creates a deep copy of this settings object. Every field of the new
     * instance is overwritten with this instance's settings.
     *
     * @param dpi units per inch passed to the constructor of the copy
     * @return a new instance with identical settings
     */
    public PageSettings copy(int dpi) {
        // Every field is overwritten below, so the copy's settings do not depend on dpi.
        PageSettings c = new PageSettings(dpi);
        c.topMargin = topMargin;
        c.bottomMargin = bottomMargin;
        c.pair = pair.copy();
        c.snapshot = snapshot.copy();
        c.leftMargin = leftMargin;
        c.rightMargin = rightMargin;
        c.gap = gap;
        c.spacing = spacing;
        c.mode = mode;
        c.style = style;
        c.kind = kind;
        c.rows = rows;
        c.columns = columns;
        c.weight = weight;
        c.level = level;
        c.marker = marker;
        return c;
    }
}
