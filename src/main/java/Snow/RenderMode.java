package Snow;

/**
 * These are compile-time constants inlined into callers, so changing a value means recompiling
 * them.
 */
class RenderMode
{
    public static final int NORMAL = 0;
    public static final int OUTLINE = 1;
    public static final int CLIP = 2;
}
