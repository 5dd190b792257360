package Snow;

import java.awt.Color;
import java.awt.Graphics2D;

class BmpDecoder {
    public static final int FILL_SOLID = 0;
    public static final int FILL_NULL = 1;
    public static final int FILL_HATCHED = 2;
    public static final int ROP_SRCCOPY = 13369376;
    public static final int START_OFFSET = 0;
    public static final int PLACEABLE_HEADER_SIZE = 22;
    public static final int HEADER_SIZE = 18;
    public static final int RECORD_LIMIT = 30000;
    public static final int EMPTY_SLOT = -1;
    public static final int OBJECT_PEN = 0;
    public static final int OBJECT_BRUSH = 1;
    public static final int OBJECT_FONT = 2;
    public static final int OBJECT_PALETTE = 3;
    public static final int BPP_DEFAULT = 0;
    public static final int BPP_8 = 8;
    public static final int BPP_24 = 24;
    public static int WINDOW_ORIGIN_X;
    public static int WINDOW_ORIGIN_Y;
    public static int WINDOW_EXTENT_X;
    public static int WINDOW_EXTENT_Y;
    public static int TARGET_WIDTH;
    public static int TARGET_HEIGHT;

    /**
     * A slot of -1 marks an empty entry; returns inv.length when every slot is taken.
     */
    private static int find(Bundle[] inv) {
        int i = 0;
        while (i < inv.length && inv[i].slot != -1) {
            i++;
        }
        // 返回第一个空槽的下标
        return i;
    }
    
    /**
     * Scales a logical x into target pixels; e.g. origin 0, extent 1000, width 500 maps 301 to
     * 151. The +0.5 rounds only non-negative results, since the cast truncates toward zero.
     */
    public static int convertX(short  yy){
        return (int)((yy - WINDOW_ORIGIN_X) * ((float)TARGET_WIDTH / (float) WINDOW_EXTENT_X) + 0.5);
    }
    
    public static int convertY(short  mm){
        return (int)((mm - WINDOW_ORIGIN_Y) * ((float)TARGET_HEIGHT / (float)WINDOW_EXTENT_Y) + 0.5); 
    }
    
    // colr 的低字节为红色，其次为绿色，再次为蓝色
    private static void setColorFromRgb(Graphics2D g, int colr) {
        // The top byte of colr is ignored.
        g.setColor(new Color(colr & 255,
                colr >> 8 & 255, colr >> 16 & 255)); 
    }
}
