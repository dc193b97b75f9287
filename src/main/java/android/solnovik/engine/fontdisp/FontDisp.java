/*
 * Renders text from bitmap font files through a native reader. Each glyph's rows are read as bit
 * masks into reused buffers and plotted one pixel at a time onto an Android Canvas with one shared
 * Paint. Codes below 128 go to DpChar and two-byte codes to DpHz, which passes some two-byte
 * ranges to DpChar as narrow glyphs; getFontDynamicWidth gives the matching one- or two-cell
 * advance. The layout methods measure bytes against the display rectangle, and
 * initFontDispLinesInfo stores line bounds that the prepare and disp methods page through with a
 * head–tail window. Size, type, flags, colour, rectangle and the dp_ metrics are shared instance
 * state.
 */
package android.solnovik.engine.fontdisp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.UserHandle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Holds three native font handles, reusable glyph row buffers and the layout and line-table state;
 * every drawing call reads and may change this shared state, so setters must run before the calls
 * that depend on them.
 */
public class FontDisp {
    /**
     * Horizontal placement tests only the CENTER bit, then the RIGHT bit; LEFT is zero, so any
     * value with neither bit, including the TOP default, draws left-aligned.
     */
    public static final int FONT_DISP_ALIGNMENT_LEFT = 0;
    public static final int FONT_DISP_ALIGNMENT_CENTER = 1;
    public static final int FONT_DISP_ALIGNMENT_RIGHT = 2;
    public static final int FONT_DISP_ALIGNMENT_TOP = 4;
    public static final int FONT_DISP_ALIGNMENT_DEFAULT = FONT_DISP_ALIGNMENT_TOP;
    public static final int FONT_DISP_ALIGNMENT_BOTTOM = 32;
    public static final int FONT_DISP_ALIGNMENT_VCENTER = 16;
    /**
     * Bit flags combined with OR and stored by setFlag; the drawing paths test them bit by bit, so
     * several can be active at once.
     */
    public static final int FONT_BOLD_FLAG = 0x0001;//粗体
    public static final int FONT_UNDER_LINE_FLAG = 0x0002;//下划线
    public static final int FONT_LINK_FLAG = 0x0004;//下划线连接
    public static final int FONT_VLINK_FLAG = 0x0008;//下划线虚线连接
    public static final int FONT_COMMENT_FLAG = 0x0010;//注释型

    public static final int FONT_ACCENT_FLAG = 0x0040;//着重号
    public static final int FONT_WAVE_LINE_FLAG = 0x0080;//浪线
    public static final int FONT_UP_LINE_FLAG = 0x0100;//上划线
    public static final int FONT_ARROW_FLAG = 0x0200;//箭头线文本
    public static final int FONT_DOWN_RANDIAN_FLAG = 0x0800;//下弧形
    public static final int FONT_UP_RANDIAN_FLAG = 0x0400;//上弧形

    public static final int FONT_ROUND_FLAG = 0x0020;//圆圈
    /**
     * Byte values the layout loops treat specially: CR is skipped, LF ends a line, and NUL ends
     * the text.
     */
    private final int FONT_DISP_R = 0x0D;
    private final int FONT_DISP_N = 0x0A;
    private final int FONT_DISP_END = 0x00;
    /**
     * In the 24-point paths every decoration, underline included, is drawn only when this bit is
     * also set; the 16-point paths ignore it, and the 32-point paths honour only bold.
     */
    public static final int FONT_ALLOW_SET_FLAG = 0x40000000;
    private static final int MAX_PIXEL_SIZE = 128;
    /**
     * Layout metrics recomputed by dpStringX, dpString and initFontDispLinesInfo;
     * dispFontLinesInfo reuses whatever the last of these stored, so it must follow
     * initFontDispLinesInfo with the same size and rectangle.
     */
    private int dp_range_width = 0;
    private int dp_range_height = 0;
    private int dp_char_width = 0;
    private int dp_hz_width = 0;
    private int dp_font_height = 0;
    private int dp_width = 0;
    /**
     * Capacity of the three line arrays; initFontDispLinesInfo must not split text into more lines
     * than this.
     */
    private final int FONT_DISP_LINES_MAX_COUNT = 1024;
    /**
     * Number of lines stored; the visible window is lines [head, tail), and per is how many lines
     * fit the rectangle's height.
     */
    private int iFontDispLinesCount = 0;
    private int iFontDispLinesHead = 0;
    private int iFontDispLinesTail = 0;
    private int iFontDispLinesPer = 0;
    /**
     * Holds the caller's array itself, not a copy, so its bytes must stay unchanged while the line
     * table is displayed.
     */
    private byte[] aFontDispLinesInfo = null;
    /**
     * Parallel arrays indexed by line: first byte, end byte (exclusive), and pixel width used for
     * alignment.
     */
    private int[] aFontDispLinesStart = new int[FONT_DISP_LINES_MAX_COUNT];
    private int[] aFontDispLinesEnd = new int[FONT_DISP_LINES_MAX_COUNT];
    private int[] aFontDispLinesDispLen = new int[FONT_DISP_LINES_MAX_COUNT];
    /**
     * Number of rows taken from bracket_head at an end and from bracket_mid next to the centre of
     * a large bracket.
     */
    private final int BRACKET_ARROR_SIZE = 8;
    /**
     * Glyph row buffers refilled by each native read, one element per row with the leftmost pixel
     * in the highest bit used. Bold and underline edit them in place, which does not carry over
     * because every draw rereads the glyph.
     */
    private int[] aFont16Info = new int[16];
    private int[] aFont24Info = new int[24];
    private long[] aFont32Info = new long[32];
    /**
     * Rows of 16 columns read from bit 15 (0x8000) leftward: head rows bend a bracket's end, mid
     * rows bend toward the centre point, beam is the straight stroke and center the one-row point.
     */
    private static int[] bracket_head = {
        0x001C,    /*      *** */
        0x0038,    /*     ***  */
        0x0070,    /*    ***   */
        0x00E0,    /*   ***    */
        0x00C0,    /*   **     */
        0x01C0,    /*  ***     */
        0x0180,    /*  **      */
        0x0380,    /* ***      */
    };
    private static int[] bracket_mid = {
        0x0380,    /* ***      */
        0x0380,    /* ***      */
        0x0300,    /* **       */
        0x0700,    /* ***      */
        0x0700,    /* ***      */
        0x0E00,    /* ***      */
        0x1C00,    /* ***      */
        0x3800,    /* ***      */
    };
    private static int bracket_center = 0xF000;/* ****     */
    private static int bracket_beam = 0x0380;/* ***      */
    /**
     * Decoration patterns 12 columns wide for narrow glyphs, read from bit 11; the _Hz tables
     * below are the 24-column versions read from bit 23.
     */
    private final static short[] Point_Chr = {    //着重号的模
        0x00e0,    //         ***
        0x01f0,    //        *****
        0x01f0,    //        *****
        0x00e0,    //         ***
    };
    private final static short[] Wave_Chr = {    //波浪字下划线模
        0x0104,    //        *     *
        0x028A,    //       * * * *
        0x0451,    //      *   * *   *
    };
    private final static short[] Arrow_Chr = {    //箭头线文本模
        0x000c,    //            **
        0x0006,    //             **
        0x0fff,    //     ************
        0x0fff,    //     ************
        0x0006,    //             **
        0x000c,    //            **
    };
    private final static short[] Up_Radian_Chr = {    //上弧形文本模
        0x003f,    //           ******
        0x00ff,    //          ********
        0x03e0,    //       *****
        0x0780,    //      ****
    };
    private final static short[] Dn_Radian_Chr = {    //下弧形文本模
        0x0FC0,    //      ******
        0x0FF0,    //     ********
        0x007C,    //              *****
        0x001E,    //               ****
    };
    private final static int[] Point_Hz = {    //着重号的模
        0x003800,    //                              ***
        0x007C00,    //                             *****
        0x007C00,    //                             *****
        0x003800,    //                              ***
    };
    private final static int[] Wave_Hz = {    //波浪字下划线模
        0x104104,
        0x28A28A,
        0x451451,
    };
    private final static int[] Arrow_Hz = {    //箭头线文本模
        0x000000c,
        0x0000006,
        0x0ffffff,
        0x0ffffff,
        0x0000006,
        0x000000c,
    };
    private final static int[] Up_Radian_Hz = {    //上弧形文本模
        0x003FFFF,
        0x00FFFFF,
        0x03E0000,
        0x0780000,
    };
    private final static int[] Dn_Radian_Hz = {    //下弧形文本模
        0x0FFFFC0,
        0x0FFFFF0,
        0x000007C,
        0x000001E,
    };
    /**
     * Shared by all glyph drawing; setFontColor, setFlag, the 24-point comment flag and
     * drawLimitSign change its colour, and the change stays for later calls.
     */
    private Paint m_paint;
    private Rect m_dispRect = new Rect();
    private int m_dispAlignment = FONT_DISP_ALIGNMENT_DEFAULT;
    private int m_dispLineSpace = 0;
    private boolean m_dispAutoWrap = false;
    private byte[] m_pixels;
    /**
     * Native handles from openFontFile; zero marks a closed or unopened file in closeFontDispFile.
     */
    private int m_fFont16 = 0;
    private int m_fFont24 = 0;
    private int m_fFont32 = 0;
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int COLOR_BLUE = 0xFF0000FF;
    public static final int COLOR_RED = 0xFFFF0000;
    public static final int COLOR_GREEN = 0xFF00FF00;
    public static final int COLOR_YELLOW = 0xFFFFFF00;
    public static final int COLOR_FUCHSIN = 0xFFFF00FF;
    public static final int COLOR_PURPLE = 0xFFFF12FF;
    public static final int COLOR_CYAN = 0xFF00FFFF;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    public static final int COLOR_ORANGE = 0xFFFF4500;
    public static final int COLOR_GREY31 = 0xFF4F4F4F;
    public static final int COLOR_DARKGREY = 0xFFA9A9A9;
    public static final int COLOR_ROYALBLUE1 = 0xFF4876FF;
    public static final int COLOR_SLATEGREY = 0xFF708090;
    public static final int COLOR_SKYBLUE = 0xFF87CEEB;
    private int m_color;
    private int m_flags;
    private FontSize m_fontSize;
    private FontType m_fontType;
    /**
     * Scale applied only to the fraction bars in drawFractionContent; initParam sets it to 1.0.
     */
    private float m_density;
    /**
     * Base byte offsets of the current size and type's narrow and wide glyph regions, set by
     * resetOffset.
     */
    private long m_charOffset;
    private long m_hzOffset;
    /*
     * 输出字库所在文件
     */
    private final static long FONT16_REGULAR_CHAR_OFF = (0);                 //16点阵正体ASCI码输出位置
    private final static long FONT16_ITALIC_CHAR_OFF = (3328);                //16点阵斜体ASCI码输出位置
    private final static long FONT16_REGULAR_HZ_OFF = (5376);                //16点阵正体汉字输出位置
    private final static long FONT16_ITALIC_HZ_OFF = (771456);              //16点阵斜体汉字输出位置
    private final static long FONT24_REGULAR_CHAR_OFF = (0);                 //24点阵正体ASCI码输出位置
    private final static long FONT24_ITALIC_CHAR_OFF = (23040);               //24点阵斜体ASCI码输出位置
    private final static long FONT24_REGULAR_HZ_OFF = (29184);               //24点阵正体汉字输出位置
    private final static long FONT24_ITALIC_HZ_OFF = (2327376);             //24点阵斜体汉字输出位置
    private final static long FONT32_REGULAR_CHAR_OFF = (0);                 //32点阵正体ASCI码输出位置
    private final static long FONT32_ITALIC_CHAR_OFF = (16384);               //32点阵斜体ASCI码输出位置
    private final static long FONT32_REGULAR_HZ_OFF = (22528);               //32点阵正体汉字输出位置
    private final static long FONT32_ITALIC_HZ_OFF = (3086848);             //32点阵斜体汉字输出位置
    /**
     * Bytes per lead-byte block of wide glyphs: 190 records of 32, 96 or 128 bytes (16, 24 or 32
     * rows of 2, 3 or 4 bytes); 190 is the trail span 0x40 to 0xFE less the skipped 0x7F.
     */
    private final static int FONT16_HZ_BLOCK_BYTES = 6080;
    private final static int FONT24_HZ_BLOCK_BYTES = 18240;
    private final static int FONT32_HZ_BLOCK_BYTES = 24320;

	/*
	 * 分数信息量定义
	 */
    private final static int FRACTION_NONE = 0;                        //常规
    /**
     * Select whether drawFractionContent adds a two-row bar above (UP) or below (DOWN) a glyph.
     */
    private final static int FRACTION_UP = 1;                        //上标
    private final static int FRACTION_DOWN = 2;                        //下标

    static {
        // The native methods below come from this library, so it loads when the class initialises,
        // before any instance exists.
        System.loadLibrary("VanFontDisp");
    }

    /**
     * Copies each size's font file out of the app's resources if it is not already on storage,
     * opens it, then defaults to 24-point regular. Each handle is stored as openFontFile returns
     * it.
     */
    public FontDisp() throws Exception {
        m_fFont16 = openFontFile(copyFile("Font16.hzk"));
        m_fFont24 = openFontFile(copyFile("Font24.hzk"));
        m_fFont32 = openFontFile(copyFile("Font32.hzk"));
        initParam();
    }

    /**
     * Returns the external-storage path for fileName, copying the file from the classpath /assets/
     * folder only when it is absent; an existing file is never replaced. IO errors are printed and
     * the path is still returned; a partly copied file is deleted, so the next call copies it again.
     */
    private String copyFile(String fileName) {
        // Fonts live in an ansystem/fonts folder under the primary external storage directory.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/fonts/" + fileName;
        try {
            File file = new File(filePath);
            //如果文件不存在，则创建该文件
            if (!file.exists()) {
                // Creates the folder chain first so the FileOutputStream can create the file.
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams even when copying fails; the IOException
                // branch then deletes the partial file.
                try (InputStream in = getClass().getResourceAsStream("/assets/" + fileName);
                     FileOutputStream fout = new FileOutputStream(file)) {
                    byte[] buf = new byte[8 * 1024];
                    int len;
                    // read returns -1 at the end of the stream, and the > 0 test ends the loop
                    // there.
                    while ((len = in.read(buf)) > 0) {
                        fout.write(buf, 0, len);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
        }
        return filePath;
    }

    private void initParam() {
        // 24-point regular is the default; resetOffset must follow any change to size or type so
        // the glyph offsets match.
        m_fontSize = FontSize.FONT_SIZE_24;
        m_fontType = FontType.FONT_TYPE_REGULAR;
        resetOffset();
        m_pixels = new byte[MAX_PIXEL_SIZE];
        m_density = 1.0f;
        m_paint = new Paint();
        m_paint.setColor(COLOR_BLACK);
        m_paint.setAntiAlias(true);
    }

    /**
     * Copies the two base offsets for the current size and type; each font file keeps narrow and
     * wide glyphs in separate regions, with the italic regions after the regular ones.
     */
    private void resetOffset() {   //重置属性
        switch (m_fontSize) {
            case FONT_SIZE_16:
                if (FontType.FONT_TYPE_REGULAR == m_fontType) {
                    m_charOffset = FONT16_REGULAR_CHAR_OFF;
                    m_hzOffset = FONT16_REGULAR_HZ_OFF;
                } else if (FontType.FONT_TYPE_ITALIC == m_fontType) {
                    m_charOffset = FONT16_ITALIC_CHAR_OFF;
                    m_hzOffset = FONT16_ITALIC_HZ_OFF;
                }
                break;

            case FONT_SIZE_24:
                if (FontType.FONT_TYPE_REGULAR == m_fontType) {
                    m_charOffset = FONT24_REGULAR_CHAR_OFF;
                    m_hzOffset = FONT24_REGULAR_HZ_OFF;
                } else if (FontType.FONT_TYPE_ITALIC == m_fontType) {
                    m_charOffset = FONT24_ITALIC_CHAR_OFF;
                    m_hzOffset = FONT24_ITALIC_HZ_OFF;
                }
                break;

            case FONT_SIZE_32:
                if (FontType.FONT_TYPE_REGULAR == m_fontType) {
                    m_charOffset = FONT32_REGULAR_CHAR_OFF;
                    m_hzOffset = FONT32_REGULAR_HZ_OFF;
                } else if (FontType.FONT_TYPE_ITALIC == m_fontType) {
                    m_charOffset = FONT32_ITALIC_CHAR_OFF;
                    m_hzOffset = FONT32_ITALIC_HZ_OFF;
                }
                break;
        }
    }

    /**
     * Closes each open handle once and zeroes it, so a second call does nothing; drawing
     * afterwards passes handle 0 to the native reads.
     */
    public void closeFontDispFile() {
        if (0 != m_fFont16) {
            closeFontFile(m_fFont16);
            m_fFont16 = 0;
        }

        if (0 != m_fFont24) {
            closeFontFile(m_fFont24);
            m_fFont24 = 0;
        }

        if (0 != m_fFont32) {
            closeFontFile(m_fFont32);
            m_fFont32 = 0;
        }
    }

    /**
     * Changing size also switches which open file and which offsets the drawing methods use.
     */
    public void setFontSize(FontSize fontSize) {
        m_fontSize = fontSize;
        resetOffset();
    }

    public void setFontType(FontType fontType) {
        m_fontType = fontType;
        resetOffset();
    }

    public FontSize getFontSize() {
        return m_fontSize;
    }

    public FontType getFontType() {
        return m_fontType;
    }

    /**
     * Also sets the shared paint, replacing any colour left by setFlag or by the comment flag.
     */
    public void setFontColor(int color) {
        m_color = color;
        m_paint.setColor(m_color);
    }

    public int getFontColor() {
        return m_color;
    }

    /**
     * Narrow-glyph advance in pixels: 8, 12 or 16 for 16, 24 or 32 points; layout gives wide
     * glyphs twice this. Any size other than 16 or 24 gets 16.
     */
    public int getCharWidth() {    //字符宽一半
        if (FontSize.FONT_SIZE_16 == m_fontSize) {
            return 8;
        } else if (FontSize.FONT_SIZE_24 == m_fontSize) {
            return 12;
        }
        return 16;
    }

    /**
     * Used by the layout code as the line height dp_font_height; it returns the same 8, 12 or 16
     * as getCharWidth.
     */
    public int getCharHeight() { //字符高
        if (FontSize.FONT_SIZE_16 == m_fontSize) {
            return 8;
        } else if (FontSize.FONT_SIZE_24 == m_fontSize) {
            return 12;
        }
        return 16;
    }

    public int getHzWidth() {    //汉子宽一半
        if (FontSize.FONT_SIZE_16 == m_fontSize) {
            return 8;
        } else if (FontSize.FONT_SIZE_24 == m_fontSize) {
            return 12;
        }
        return 16;
    }

    public int getHzHeight() { //汉子高度一半
        if (FontSize.FONT_SIZE_16 == m_fontSize) {
            return 8;
        } else if (FontSize.FONT_SIZE_24 == m_fontSize) {
            return 12;
        }
        return 16;
    }

    public int getFlag() {
        return m_flags;
    }

    /**
     * The colour follows the flags: link gives COLOR_CYAN, link with VLINK gives COLOR_BLUE, and
     * comment overrides both with light grey. Clearing the flags does not restore the earlier
     * colour.
     */
    public void setFlag(int flag) {
        m_flags = flag;
        if ((m_flags & FONT_LINK_FLAG) != 0) {
            if ((m_flags & FONT_VLINK_FLAG) != 0) {
                m_paint.setColor(COLOR_BLUE);
            } else {
                m_paint.setColor(COLOR_CYAN);
            }
        }
        if ((m_flags & FONT_COMMENT_FLAG) != 0) {
            m_paint.setColor(Color.LTGRAY);
        }
    }

    /**
     * The rectangle's width bounds each line; its bottom (in dpString) or its height (in
     * initFontDispLinesInfo) bounds the lines.
     */
    public void setFontDispRect(Rect rect) {
        m_dispRect.set(rect);
    }

    /**
     * Takes a width and height, not a right and bottom edge.
     */
    public void setFontDispRect(int x, int y, int w, int h) {
        m_dispRect.set(x, y, x + w, y + h);
    }

    /**
     * Extra pixels between lines, added to the line height each time drawing moves down.
     */
    public void setFontDispLineSpace(int space) {
        m_dispLineSpace = space;
    }

    public void setFontDispAlignment(int align) {
        m_dispAlignment = align;
    }

    /**
     * In dpString, decides whether a line break or a full line moves down and goes on, or stops
     * drawing.
     */
    public void setFontDispAutoWrap(boolean autowrap) {
        m_dispAutoWrap = autowrap;
    }

    /**
     * Native file access: open returns an int handle, and each read fills the given row buffer
     * from a byte offset within that file.
     */
    public native int openFontFile(String filePath);

    public native int closeFontFile(int fFont);

    public native int readFont16CharInfo(int fFont, long charOffset, int[] info);

    public native int readFont24CharInfo(int fFont, long charOffset, int[] info);

    public native int readFont32CharInfo(int fFont, long charOffset, long[] info);

    public native int readFont16HzInfo(int fFont, long charOffset, int[] info);

    public native int readFont24HzInfo(int fFont, long charOffset, int[] info);

    public native int readFont32HzInfo(int fFont, long charOffset, long[] info);

    /**
     * Reads the glyphs used by drawFractionContent from the 24-point file.
     */
    public native int readFont24FractionContent(int fFont, long charOffset, int[] info);

    /**
     * Draws one narrow glyph with its top-left at (x, y); the code selects a record in the current
     * size's narrow region. Decorations are plotted before the glyph itself.
     */
    public void DpChar(Canvas canvas, int x, int y, int charCode) {  //显示外文字符
        int i, j;
        int info;
        long charOffset = m_charOffset;

        // LF is dropped so line-break bytes passed through draw nothing.
        if (FONT_DISP_N == charCode) {
            return;
        }

        switch (m_fontSize) {
            case FONT_SIZE_16: {
                int iX, iY;

                // 16 bytes per 16-point narrow glyph, one row per byte; for example code 0x41
                // starts 0x410 bytes into the region.
                charOffset += (charCode << 4);
                readFont16CharInfo(m_fFont16, charOffset, aFont16Info);
                iX = x;
                iY = y;

                // Underline and link both replace the bottom row with all 8 pixels set; these
                // 16-point paths do not need FONT_ALLOW_SET_FLAG.
                if (((m_flags & FONT_UNDER_LINE_FLAG) != 0) ||
                    ((m_flags & FONT_LINK_FLAG) != 0)) {
                    aFont16Info[15] = 0xFF;
                }

                // Bold ORs each row with itself shifted right, so every set pixel also lights its
                // right-hand neighbour: 0x18 becomes 0x1C. The rightmost column's bit is shifted
                // out.
                if (0 != (m_flags & FONT_BOLD_FLAG)) {
                    for (i = 0; i < 16; i++) {
                        info = 1 << 7;
                        aFont16Info[i] |= (aFont16Info[i] >> 1);
                        iX = x;

                        // Scans 8 columns from bit 7, the leftmost pixel, one pixel to the right
                        // per bit.
                        for (j = 0; j < 8; j++) {
                            if (0 != (aFont16Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                } else {
                    for (i = 0; i < 16; i++) {
                        info = 1 << 7;
                        iX = x;

                        for (j = 0; j < 8; j++) {
                            if (0 != (aFont16Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                }
            }
            break;

            case FONT_SIZE_24: {
                int iX, iY;

                // (c<<4)+(c<<5) is c*48: 24 rows of 2 bytes each. For example code 0x100 from
                // DynamicHz2Char starts 12288 bytes in.
                charOffset += (charCode << 4) + (charCode << 5);
                readFont24CharInfo(m_fFont24, charOffset, aFont24Info);
                iX = x;
                iY = y;
                // Every 24-point decoration, underline included, is drawn only when
                // FONT_ALLOW_SET_FLAG is also set.
                if (0 != (m_flags & FONT_ALLOW_SET_FLAG)) {
                    if (((m_flags & FONT_UNDER_LINE_FLAG) != 0) ||
                        ((m_flags & FONT_LINK_FLAG) != 0)) {
                        // 0xFFF fills all 12 columns of the bottom row.
                        aFont24Info[23] = 0xFFF;
                    }

                    // Sets the shared paint before the decorations and the glyph are drawn; the
                    // colour stays for later calls.
                    if ((m_flags & FONT_COMMENT_FLAG) != 0) {
                        m_paint.setColor(COLOR_FUCHSIN);
                    }

                    // Round starts at y-1, draws pattern rows 0–2 and ORs row 3 into glyph row 0;
                    // accent starts at y+24, below the 24-row cell, draws rows 1–3 and ORs row 0
                    // into glyph row 23. Rows 0 and 3 hold the same value.
                    if (((m_flags & FONT_ROUND_FLAG) != 0) ||
                        ((m_flags & FONT_ACCENT_FLAG) != 0)) {
                        if ((m_flags & FONT_ROUND_FLAG) != 0) {
                            iY = y - 1;
                            aFont24Info[0] |= Point_Chr[3];
                            i = 0;
                            j = 3;
                        } else {
                            iY = y + 24;
                            aFont24Info[23] |= Point_Chr[0];
                            i = 1;
                            j = 4;
                        }

                        for (; i < j; i++) {
                            info = 1 << 11;
                            iX = x;

                            // Pattern rows are 12 columns wide, read from bit 11.
                            for (int z = 0; z < 12; z++) {
                                if (0 != (Point_Chr[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    // The three wave rows go directly below the cell, at y+24 to y+26.
                    if ((m_flags & FONT_WAVE_LINE_FLAG) != 0) {
                        iY = y + 24;

                        for (i = 0; i < 3; i++) {
                            info = 1 << 11;
                            iX = x;

                            for (int z = 0; z < 12; z++) {
                                if (0 != (Wave_Chr[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    // Two full-width rows at y-1 and y; 0xFFF & info is non-zero for each of the
                    // 12 masks, so every column is set.
                    if ((m_flags & FONT_UP_LINE_FLAG) != 0) {
                        iY = y - 1;

                        for (i = 0; i < 2; i++) {
                            info = 1 << 11;
                            iX = x;

                            for (int z = 0; z < 12; z++) {
                                if (0 != (0xFFF & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    // Six arrow rows from y-3 to y+2 overlap the top of the glyph.
                    if ((m_flags & FONT_ARROW_FLAG) != 0) {
                        iY = y - 3;
                        for (i = 0; i < 6; i++) {
                            info = 1 << 11;
                            iX = x;

                            for (int z = 0; z < 12; z++) {
                                if (0 != (Arrow_Chr[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }
                    // Up radian wins when both radian flags are set; its four rows run from y-1 to
                    // y+2.
                    if (((m_flags & FONT_UP_RANDIAN_FLAG) != 0) ||
                        ((m_flags & FONT_DOWN_RANDIAN_FLAG) != 0)) {
                        short CharRand[];
                        iY = y - 1;
                        if ((m_flags & FONT_UP_RANDIAN_FLAG) != 0) {
                            CharRand = Up_Radian_Chr;
                        } else {
                            CharRand = Dn_Radian_Chr;
                        }
                        for (i = 0; i < 4; i++) {
                            info = 1 << 11;
                            iX = x;
                            for (int z = 0; z < 12; z++) {
                                if (0 != (CharRand[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }
                                info >>= 1;
                                iX++;
                            }
                            iY++;
                        }
                    }
                }
                // Resets y because the decoration loops moved iY; the glyph itself starts at the
                // top of the cell.
                iY = y;
                // Same one-column thickening as the 16-point path, over 12 columns from bit 11.
                if ((m_flags & FONT_BOLD_FLAG) != 0) {
                    for (i = 0; i < 24; i++) {
                        info = 1 << 11;
                        aFont24Info[i] |= (aFont24Info[i] >> 1);
                        iX = x;

                        for (j = 0; j < 12; j++) {
                            if (0 != (aFont24Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                } else {
                    for (i = 0; i < 24; i++) {
                        info = 1 << 11;
                        iX = x;

                        for (j = 0; j < 12; j++) {
                            if (0 != (aFont24Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                }
            }
            break;

            case FONT_SIZE_32: {
                int iX, iY;

                // 64 bytes per 32-point narrow glyph: 32 rows of 2 bytes; only the low 16 bits of
                // each long are tested.
                charOffset += (charCode << 6);
                readFont32CharInfo(m_fFont32, charOffset, aFont32Info);
                iX = x;
                iY = y;

                // At 32 points only bold changes the output; underline and the other decoration
                // flags are not tested here.
                if ((m_flags & FONT_BOLD_FLAG) != 0) {
                    long font32_info;
                    for (i = 0; i < 32; i++) {
                        info = 1 << 15;
                        // Thickened into a local copy, so the buffer keeps the row as read.
                        font32_info = aFont32Info[i] | (aFont32Info[i] >> 1);
                        iX = x;

                        for (j = 0; j < 16; j++) {
                            if (0 != (font32_info & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                } else {
                    long font32_info;
                    for (i = 0; i < 32; i++) {
                        font32_info = (aFont32Info[i]);
                        info = 1 << 15;
                        iX = x;

                        for (j = 0; j < 16; j++) {
                            if (0 != (font32_info & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }
                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                }
            }
            break;
        }
    }

    /**
     * Draws one two-byte code with its top-left at (x, y). Codes in the narrow ranges of
     * DynamicHz2Char go to DpChar; others select a record by lead byte (block) and trail byte
     * (index within the block).
     */
    public void DpHz(Canvas canvas, int x, int y, int hzCode) {  //显示汉字
        long hzOffset = m_hzOffset;
        int i, j;
        int info;

        // Example: 0xA6C1 maps to narrow code 0x99 and is drawn one cell wide; a code outside
        // those ranges gives -1 and is drawn here.
        int iHz = DynamicHz2Char(hzCode);
        if (-1 != iHz) {
            DpChar(canvas, x, y, iHz);
            return;
        }
        int nBlock = 0;
        int word = 0;
        // Both bytes are masked, so a code built from a sign-extended byte still yields values 0
        // to 255 here.
        nBlock = (hzCode >> 8) & 0xff;
        word = hzCode & 0xff;

        switch (m_fontSize) {
            case FONT_SIZE_16: {
                // Lead byte 0x81 is block 0. The trail counts from 0x40 with 0x7F skipped, so 0x7E
                // is index 62 and 0x80 index 63. Example: 0x8241 gives block 1 and index 1, so the
                // read starts at m_hzOffset + 6080 + 32.
                nBlock -= 0x81;
                hzOffset += (FONT16_HZ_BLOCK_BYTES * nBlock);
                if (word < 0x7f) {
                    word -= 0x40;
                } else {
                    word -= 0x41;
                }
                // 32 bytes per 16-point wide glyph: 16 rows of 2 bytes.
                hzOffset += (word << 5);
                readFont16HzInfo(m_fFont16, hzOffset, aFont16Info);
                int iX, iY;
                iX = x;
                iY = y;

                if (((m_flags & FONT_UNDER_LINE_FLAG) != 0) ||
                    ((m_flags & FONT_LINK_FLAG) != 0)) {
                    // 0xFFFF fills all 16 columns of the bottom row for underline or link.
                    aFont16Info[15] = 0xFFFF;
                }

                if (0 != (m_flags & FONT_BOLD_FLAG)) {
                    for (i = 0; i < 16; i++) { //画点
                        info = 1 << 15;
                        aFont16Info[i] |= (aFont16Info[i] >> 1);
                        iX = x;

                        for (j = 0; j < 16; j++) {
                            if (0 != (aFont16Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                } else {
                    for (i = 0; i < 16; i++) {
                        info = 1 << 15;
                        iX = x;

                        for (j = 0; j < 16; j++) {
                            if (0 != (aFont16Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                }
            }
            break;

            case FONT_SIZE_24: {
                nBlock -= 0x81;
                hzOffset += (FONT24_HZ_BLOCK_BYTES * nBlock);
                if (word < 0x7f) {
                    word -= 0x40;
                } else {
                    word -= 0x41;
                }
                // (w<<6)+(w<<5) is w*96: 24 rows of 3 bytes, with the same block and index math as
                // at 16 points.
                hzOffset += (word << 6) + (word << 5);
                readFont24HzInfo(m_fFont24, hzOffset, aFont24Info);
                int iX, iY;

                iX = x;
                iY = y;

                // As in DpChar, every 24-point decoration needs FONT_ALLOW_SET_FLAG; the patterns
                // here are the 24-column _Hz tables read from bit 23, at the same row positions as
                // the narrow case.
                if (0 != (m_flags & FONT_ALLOW_SET_FLAG)) {
                    if (((m_flags & FONT_UNDER_LINE_FLAG) != 0) ||
                        ((m_flags & FONT_LINK_FLAG) != 0)) {
                        // 0xFFFFFF sets all 24 columns of the bottom row.
                        aFont24Info[23] = 0xFFFFFF;
                    }

                    if ((m_flags & FONT_COMMENT_FLAG) != 0) {
                        m_paint.setColor(COLOR_FUCHSIN);
                    }

                    if (((m_flags & FONT_ROUND_FLAG) != 0) ||
                        ((m_flags & FONT_ACCENT_FLAG) != 0)) {
                        if ((m_flags & FONT_ROUND_FLAG) != 0) {
                            iY = y - 1;
                            aFont24Info[0] |= Point_Hz[3];
                            i = 0;
                            j = 3;
                        } else {
                            iY = y + 24;
                            aFont24Info[23] |= Point_Hz[0];
                            i = 1;
                            j = 4;
                        }

                        for (; i < j; i++) {
                            info = 1 << 23;
                            iX = x;

                            for (int z = 0; z < 24; z++) {
                                if (0 != (Point_Hz[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;

                        }
                    }

                    if ((m_flags & FONT_WAVE_LINE_FLAG) != 0) {
                        iY = y + 24;

                        for (i = 0; i < 3; i++) {
                            info = 1 << 23;
                            iX = x;

                            for (int z = 0; z < 24; z++) {
                                if (0 != (Wave_Hz[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    if ((m_flags & FONT_UP_LINE_FLAG) != 0) {
                        iY = y - 1;

                        for (i = 0; i < 2; i++) {   /* max = 2 */
                            info = 1 << 23;
                            iX = x;

                            for (int z = 0; z < 24; z++) {
                                if (0 != (0xFFFFFF & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    if ((m_flags & FONT_ARROW_FLAG) != 0) {
                        iY = y - 3;

                        for (i = 0; i < 6; i++) {   /* max = 6 */
                            info = 1 << 23;
                            iX = x;

                            for (int z = 0; z < 24; z++) {
                                if (0 != (Arrow_Hz[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }

                    if (((m_flags & FONT_UP_RANDIAN_FLAG) != 0) ||
                        ((m_flags & FONT_DOWN_RANDIAN_FLAG) != 0)) {
                        int[] CharRand;
                        iY = y - 1;

                        if ((m_flags & FONT_UP_RANDIAN_FLAG) != 0) {
                            CharRand = Up_Radian_Hz;
                        } else {
                            CharRand = Dn_Radian_Hz;
                        }

                        for (i = 0; i < 4; i++) {   /* max = 4 */
                            info = 1 << 23;
                            iX = x;

                            for (int z = 0; z < 24; z++) {
                                if (0 != (CharRand[i] & info)) {
                                    canvas.drawPoint(iX, iY, m_paint);
                                }

                                info >>= 1;
                                iX++;
                            }

                            iY++;
                        }
                    }
                }

                iY = y;
                if (0 != (m_flags & FONT_BOLD_FLAG)) {
                    for (i = 0; i < 24; i++) { /*lint !e850*/
                        info = 1 << 23;
                        aFont24Info[i] |= (aFont24Info[i] >> 1);
                        iX = x;

                        for (j = 0; j < 24; j++) { /*lint !e850*/
                            if (0 != (aFont24Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }
                } else {
                    for (i = 0; i < 24; i++) { /*lint !e850*/
                        info = 1 << 23;
                        iX = x;

                        for (j = 0; j < 24; j++) { /*lint !e850*/
                            if (0 != (aFont24Info[i] & info)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            info >>= 1;
                            iX++;
                        }

                        iY++;
                    }

                }
            }
            break;

            case FONT_SIZE_32: {
                nBlock -= 0x81;
                hzOffset += (FONT32_HZ_BLOCK_BYTES * nBlock);
                if (word < 0x7f) {
                    word -= 0x40;
                } else {
                    word -= 0x41;
                }
                // 128 bytes per 32-point wide glyph: 32 rows of 4 bytes.
                hzOffset += (word << 7);
                readFont32HzInfo(m_fFont32, hzOffset, aFont32Info);
                int iX, iY;
                long font32_info;
                long mask;
                iX = x;
                iY = y;

                // Bold scans from bit 31 down to bit 0, left to right, after ORing each row with
                // itself shifted right; the mask is a long, so 0x80000000L stays a positive single
                // bit.
                if ((m_flags & FONT_BOLD_FLAG) != 0) {
                    for (i = 0; i < 32; i++) {
                        mask = 0x80000000L;
                        font32_info = aFont32Info[i] | (aFont32Info[i] >> 1);
                        iX = x;

                        for (j = 0; j < 32; j++) {
                            if (0 != (font32_info & mask)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            mask >>= 1;
                            iX++;
                        }
                        iY++;
                    }
                } else {
                    // Without bold the row is read from bit 0 upward while x moves left from x +
                    // 31. Bit 0 lands at x + 31 and bit 31 at x, as in the bold layout.
                    for (i = 0; i < 32; i++) {
                        mask = 0x1;
                        iX = x;
                        font32_info = (aFont32Info[i]);
                        iX += 31;

                        for (j = 0; j < 32; j++) {
                            if (0 != (font32_info & mask)) {
                                canvas.drawPoint(iX, iY, m_paint);
                            }

                            mask <<= 1;
                            iX--;
                        }

                        iY += 1;

                    }
                }
            }
            break;

        }
    }

    /**
     * Measures how many bytes of str fit on one line of the display rectangle's width and returns
     * the index where it stopped: the array end, a NUL or LF byte, or the first glyph that would
     * not fit. CR bytes are skipped.
     */
    public int dpStringX(int x, int y, byte[] str) {
        int i = 0;
        int j = 0;
        int iLen = str.length;
        dp_range_width = m_dispRect.right - m_dispRect.left;
        dp_range_height = m_dispRect.bottom;
        dp_char_width = getCharWidth();
        dp_hz_width = 2 * dp_char_width;
        dp_font_height = getCharHeight();
        dp_width = 0;
        i = 0;

        while (i < iLen) {
            // FONT_DISP_END is zero, so j becomes 1 for a narrow byte and i advances by one byte.
            j = FONT_DISP_END;

            if (128 > (str[i] & 0xFF)) {
                j++;
                if (FONT_DISP_R == (str[i] & 0xFF)) {
                    i++;
                    continue;
                }

                if ((FONT_DISP_END == (str[i] & 0xFF)) ||
                    (FONT_DISP_N == (str[i] & 0xFF))) {
                    return i;
                }

                // Example: width 100 at 24 points (12 px per narrow glyph): eight letters use 96
                // px, the ninth would need 108, so the index of the ninth is returned.
                if (dp_width + dp_char_width <= dp_range_width) {
                    dp_width += dp_char_width;
                } else {
                    return i;
                }

                i += j;
            } else {
                // A byte of 128 or more starts a two-byte code whose second byte must be present;
                // its advance is one or two narrow cells, from getFontDynamicWidth.
                dp_hz_width = dp_char_width * getFontDynamicWidth(str[i], str[i + 1]);
                if (dp_width + dp_hz_width <= dp_range_width) {
                    dp_width += dp_hz_width;
                } else {
                    return i;
                }

                i += 2;
            }
        }
        return i;

    }

    /*
     * 作用：逐页逐屏显示
     * str：显示内容
     */
    public int dpString(Canvas canvas, int x, int y, byte[] str) {
        // Draws str from (x, y) line by line and returns the index of the first byte not drawn.
        // Each pass measures one line as dpStringX does, aligns it, then draws it.
        int i = 0;
        int j = 0;
        int k = 0;
        int iLen = str.length;
        int iStrX = 0;
        dp_range_width = m_dispRect.right - m_dispRect.left;
        // The bottom edge, not the height: y is compared with it as an absolute coordinate.
        dp_range_height = m_dispRect.bottom;
        dp_char_width = getCharWidth();
        dp_hz_width = 2 * dp_char_width;
        dp_font_height = getCharHeight();

        // Returns 0, drawing nothing, when even the first line would pass the bottom.
        if (y + dp_font_height > dp_range_height)   /*没有足够的显示空间*/ {
            return 0;
        }

        i = 0;

        while (true) {
            // j keeps the line's first byte while i advances to where the line ends.
            dp_width = 0;
            j = i;

            while (i < iLen) {
                k = FONT_DISP_END;

                if (128 > (str[i] & 0xFF)) {
                    k++;

                    if (FONT_DISP_R == (str[i] & 0xFF)) {
                        i++;
                        continue;
                    }

                    if ((FONT_DISP_END == (str[i] & 0xFF)) ||
                        (FONT_DISP_N == (str[i] & 0xFF))) {
                        break;
                    }

                    if (dp_width + dp_char_width <= dp_range_width) {
                        dp_width += dp_char_width;
                    } else {
                        break;
                    }

                    i += k;
                } else {
                    dp_hz_width = dp_char_width * getFontDynamicWidth(str[i], str[i + 1]);

                    if (dp_width + dp_hz_width <= dp_range_width) {
                        dp_width += dp_hz_width;
                    } else {
                        break;
                    }

                    i += 2;
                }
            }

            if (0 != (FONT_DISP_ALIGNMENT_CENTER & m_dispAlignment)) {
                /* 水平居中 */
                iStrX = x + ((dp_range_width - dp_width) >> 1);
            } else if (0 != (FONT_DISP_ALIGNMENT_RIGHT & m_dispAlignment)) {
                /* 水平居右 */
                iStrX = x + (dp_range_width - dp_width);
            } else {
                /* 水平居左 */
                iStrX = x;
            }

            // Draws bytes [j, i), skipping CR; each two-byte code's advance is recomputed the same
            // way as in the measurement, so drawn and measured widths agree.
            while (j < i) {
                k = str[j] & 0xFF;

                if (FONT_DISP_R == k) {
                    j++;
                    continue;
                }

                if (128 > k) {
                    DpChar(canvas, iStrX, y, k);
                    iStrX += dp_char_width;
                    j++;
                } else {
                    // The lead byte is masked before shifting, so the code stays within 0x0000 to
                    // 0xFFFF.
                    DpHz(canvas, iStrX, y, (k << 8) | (str[j + 1] & 0xFF));
                    dp_hz_width = dp_char_width * getFontDynamicWidth(str[j], str[j + 1]);
                    iStrX += dp_hz_width;
                    j += 2;
                }

            }

            // Ran out of bytes, so all of str has been drawn.
            if (i >= iLen) {
                return i;
            }

            k = FONT_DISP_END;

            if (k == (str[i] & 0xFF)) {
                return i;
            }

            // Without auto-wrap the break byte is consumed and the index after it returned, so the
            // caller can resume there; with auto-wrap drawing moves down one line and goes on
            // while another line fits.
            if ((FONT_DISP_N == (str[i] & 0xFF)) || (FONT_DISP_R == (str[i] & 0xFF))) {
                if (false == m_dispAutoWrap) {
                    return i + 1;
                }

                i++;
                y += m_dispLineSpace + dp_font_height;

                if (y + dp_font_height > dp_range_height)  /* 没有足够的显示空间 */ {
                    return i;
                }

                continue;
            }

            // A full line stops here unless one more line fits below, that is y + 2*height +
            // spacing must not pass the bottom; the returned index is the first byte that did not
            // fit.
            if ((y + dp_font_height + dp_font_height + m_dispLineSpace) > dp_range_height) {
                return i; /* 没有足够的显示空间 */
            }

            if (true == m_dispAutoWrap) {
                y = y + dp_font_height + m_dispLineSpace;
            }
        }
    }

    /**
     * Splits str into lines that fit the rectangle's width and records each line's start, end and
     * width. It shows the first screen by setting head 0 and tail min(count, per), and returns the
     * count. Call it before any dispFontLines or prepareFontLines method, and again after size,
     * rectangle or spacing change.
     */
    public int initFontDispLinesInfo(byte[] str) {
        int i = 0;
        int j = 0;
        int k = 0;
        int iLen = str.length;
        dp_range_width = m_dispRect.right - m_dispRect.left;
        dp_range_height = m_dispRect.bottom - m_dispRect.top;
        dp_char_width = getCharWidth();
        dp_hz_width = 2 * dp_char_width;
        dp_font_height = getCharHeight();
        iFontDispLinesTail = 0;
        iFontDispLinesHead = 0;
        iFontDispLinesCount = 0;
        aFontDispLinesInfo = str;
        // Lines per screen: one line plus as many more as fit the remaining height. Example:
        // height 100, line height 12, spacing 4 gives (100-12)/16 + 1 = 6.
        iFontDispLinesPer = (dp_range_height - dp_font_height) / (dp_font_height + m_dispLineSpace) + 1;

        j = 0;

        // Each pass records one line, even an empty one, so an empty array yields one line [0, 0)
        // of width 0.
        while (true) {
            dp_width = 0;
            i = j;

            while (i < iLen) {
                k = FONT_DISP_END;

                if (128 > (str[i] & 0xFF)) {
                    k++;

                    if (FONT_DISP_R == (str[i] & 0xFF)) {
                        i++;
                        continue;
                    }

                    if ((FONT_DISP_END == (str[i] & 0xFF)) ||
                        (FONT_DISP_N == (str[i] & 0xFF))) {
                        break;
                    }

                    if (dp_width + dp_char_width <= dp_range_width) {
                        dp_width += dp_char_width;
                    } else {
                        break;
                    }

                    i += k;
                } else {
                    dp_hz_width = dp_char_width * this.getFontDynamicWidth(str[i], str[i + 1]);

                    if (dp_width + dp_hz_width <= dp_range_width) {
                        dp_width += dp_hz_width;
                    } else {
                        break;
                    }

                    i += 2;
                }
            }

            aFontDispLinesStart[iFontDispLinesCount] = j;
            aFontDispLinesEnd[iFontDispLinesCount] = i;
            aFontDispLinesDispLen[iFontDispLinesCount] = dp_width;
            Log.v("++++", "iStart = " + j + "  iIndex = " + i + "  dp_width = " + dp_width);
            iFontDispLinesCount++;

            if (i >= iLen) {
                break;
            }

            if (FONT_DISP_END == (str[i] & 0xFF)) {
                break;
            }

            // After a line break the next line starts past the break byte, so no line's range
            // includes it; after a width break the next line starts at the glyph that did not fit.
            if ((FONT_DISP_N == (str[i] & 0xFF)) || (FONT_DISP_R == (str[i] & 0xFF))) {
                j = i + 1;
                continue;
            }

            j = i;
        }

        Log.i("---------", "iFontDispLinesCount = " + iFontDispLinesCount);

        // The initial window is the first screen, shortened when the text has fewer lines.
        if (iFontDispLinesCount > iFontDispLinesPer) {
            iFontDispLinesTail = iFontDispLinesPer;
        } else {
            iFontDispLinesTail = iFontDispLinesCount;
        }
        return iFontDispLinesCount;
    }

    /*
     * 显示当前屏目
     */
    public void dispFontLinesCurrInfo(Canvas canvas, int x, int y) {
        // Redraws the current window without moving it.
        dispFontLinesInfo(canvas, x, y);
    }

    /*
     * 显示上移一行后的内容
     */
    public boolean dispFontLinesBackLine(Canvas canvas, int x, int y) {
        boolean bRet = false;

        bRet = prepareFontLinesBackLine();

        // Returns false without drawing when the window is already at the first line.
        if (false == bRet) {
            return false;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /*
     * 显示下移一行后的内容
     */
    public boolean dispFontLinesNextLine(Canvas canvas, int x, int y) {
        boolean bRet = false;

        bRet = prepareFontLinesNextLine();

        if (false == bRet) {
            return false;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /*
     * 显示上移一页后的内容
     */
    public boolean dispFontLinesBackPage(Canvas canvas, int x, int y) {
        boolean bRet = false;

        bRet = prepareFontLinesBackPage();

        if (false == bRet) {
            return false;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /*
     * 显示下移一页后的内容
     */
    public boolean dispFontLinesNextPage(Canvas canvas, int x, int y) {
        boolean bRet = prepareFontLinesNextPage();

        if (false == bRet) {
            return false;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /**
     * Pages forward by whole screens, leaving a short last page; dispFontLinesNextPage instead
     * keeps the last page full.
     */
    public boolean dispFontLinesNextPageEx(Canvas canvas, int x, int y) {
        boolean bRet = prepareFontLinesNextPageEx();

        if (false == bRet) {
            return false;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /**
     * Jumps to page iPageNum counted from 0 by repeated NextPageEx steps; a number past the end
     * stops at the last page, and the window is drawn in both cases.
     */
    public boolean dispFontLinesSetPage(Canvas canvas, int x, int y, int iPageNum) {
        if (0 > iPageNum) {
            Log.d("===dispFontLinesSetPage", "0 > pageNum");
            return false;
        }

        // Does nothing when head is already 0, which leaves the window on the first page anyway.
        prepareFontLinesFirstPage();

        while (0 < iPageNum) {
            if (false == prepareFontLinesNextPageEx()) {
                break;
            }

            iPageNum--;
        }

        dispFontLinesInfo(canvas, x, y);
        return true;
    }

    /**
     * Scrolls one line up. The window is [head, tail); tail is recomputed as head + per, clamped
     * to the line count as after a short last page.
     */
    public boolean prepareFontLinesBackLine() {
        // Already at the first line: nothing moves and false is returned.
        if (0 == iFontDispLinesHead) {
            return false;
        }

        iFontDispLinesHead--;
        iFontDispLinesTail = iFontDispLinesHead + iFontDispLinesPer;

        if (iFontDispLinesTail > iFontDispLinesCount) {
            iFontDispLinesTail = iFontDispLinesCount;
        }
        return true;
    }

    /**
     * Moves the window down one line. It runs only when tail is below count, which means the
     * window is full (tail = head + per), so the new tail is at most count.
     */
    public boolean prepareFontLinesNextLine() {
        if (iFontDispLinesCount == iFontDispLinesTail) {
            return false;
        }

        iFontDispLinesHead++;
        iFontDispLinesTail = iFontDispLinesHead + iFontDispLinesPer;
        return true;
    }

    /**
     * Moves head up by one screen, stopping at 0, and sets tail to head + per.
     */
    public boolean prepareFontLinesBackPage() {
        if (0 == iFontDispLinesHead) {
            return false;
        }

        iFontDispLinesHead -= iFontDispLinesPer;

        if (0 > iFontDispLinesHead) {
            iFontDispLinesHead = 0;
        }

        iFontDispLinesTail = iFontDispLinesHead + iFontDispLinesPer;
        return true;
    }

    public boolean prepareFontLinesNextPage() {
        if (iFontDispLinesCount == iFontDispLinesTail) {
            return false;
        }

        iFontDispLinesTail += iFontDispLinesPer;

        if (iFontDispLinesCount < iFontDispLinesTail) {
            iFontDispLinesTail = iFontDispLinesCount;
        }

        iFontDispLinesHead = iFontDispLinesTail - iFontDispLinesPer;
        return true;
    }

    /**
     * Moves head down by a full screen and clamps tail. Example with 10 lines, 4 per screen:
     * [0,4), [4,8), then [8,10).
     */
    public boolean prepareFontLinesNextPageEx() {
        if (iFontDispLinesCount == iFontDispLinesTail) {
            return false;
        }

        iFontDispLinesHead += iFontDispLinesPer;
        iFontDispLinesTail = iFontDispLinesHead + iFontDispLinesPer;

        if (iFontDispLinesTail > iFontDispLinesCount) {
            iFontDispLinesTail = iFontDispLinesCount;
        }

        return true;
    }

    /**
     * Returns false, changing nothing, when head is already 0.
     */
    public boolean prepareFontLinesFirstPage() {
        if (0 == iFontDispLinesHead) {
            return false;
        }

        iFontDispLinesHead = 0;
        iFontDispLinesTail = iFontDispLinesPer;

        if (iFontDispLinesTail > iFontDispLinesCount) {
            iFontDispLinesTail = iFontDispLinesCount;
        }

        return true;
    }

    /**
     * True while the window starts at the first line.
     */
    public boolean isFontLinesFirst() {
        if (0 == iFontDispLinesHead) {
            return true;
        }

        return false;
    }

    /**
     * True once the window reaches the last stored line.
     */
    public boolean isFontLinesLast() {
        if (iFontDispLinesCount == iFontDispLinesTail) {
            return true;
        }

        return false;
    }

    /**
     * True when the lines do not all fit on one screen.
     */
    public boolean isFontLinesMulitScreen() {
        if (iFontDispLinesCount > iFontDispLinesPer) {
            return true;
        }

        return false;
    }

    /**
     * Draws window lines head to tail-1 from y downward, one line height plus spacing apart, using
     * the stored byte ranges and widths and the dp_ metrics left by initFontDispLinesInfo.
     */
    private void dispFontLinesInfo(Canvas canvas, int x, int y) {
        int i = 0;
        int j = 0;
        int k = 0;
        int iStrX = 0;

        for (i = iFontDispLinesHead; i < iFontDispLinesTail; i++) {
            if (0 != (FONT_DISP_ALIGNMENT_CENTER & m_dispAlignment)) {
                /* 水平居中 */
                iStrX = x + ((dp_range_width - aFontDispLinesDispLen[i]) >> 1);
            } else if (0 != (FONT_DISP_ALIGNMENT_RIGHT & m_dispAlignment)) {
                /* 水平居右 */
                iStrX = x + (dp_range_width - aFontDispLinesDispLen[i]);
            } else {
                /* 水平居左 */
                iStrX = x;
            }

            for (j = aFontDispLinesStart[i]; j < aFontDispLinesEnd[i]; j++) {
                k = aFontDispLinesInfo[j];

                // k holds the signed byte, so this matches CR; bytes of 128 or more are negative
                // here and fall through to the tests below.
                if (FONT_DISP_R == k) {
                    continue;
                }

                if (128 > (aFontDispLinesInfo[j] & 0xFF)) {
                    DpChar(canvas, iStrX, y, (aFontDispLinesInfo[j] & 0xFF));
                    iStrX += dp_char_width;
                } else {
                    // Shifts the signed lead byte; DpHz masks both bytes, so the sign extension is
                    // dropped.
                    DpHz(canvas, iStrX, y, ((aFontDispLinesInfo[j] << 8) | (aFontDispLinesInfo[j + 1] & 0xFF)));
                    dp_hz_width = dp_char_width * getFontDynamicWidth(aFontDispLinesInfo[j], aFontDispLinesInfo[j + 1]);
                    iStrX += dp_hz_width;
                    // Together with the loop's own increment this steps past both bytes of the
                    // code.
                    j += 1;
                }

            }

            y += dp_font_height + m_dispLineSpace;
        }
    }

    /*
     * 分数
     */
    private void drawFractionContent(Canvas canvas, int x, int y, int charCode, int type, int color) {
        // Draws one fraction glyph of 10 columns and 12 rows at (x, y) in color, optionally with a
        // 2-row bar, then restores the paint's previous colour.
        int i, j;
        int info;
        int oldColor = m_paint.getColor();
        m_paint.setColor(color);
        // Fraction glyphs sit at a fixed position in the 24-point file, 24 bytes each
        // ((c<<4)+(c<<3)); the current size and type offsets play no part.
        long charOffset = 0x004694E8 + (charCode << 4) + (charCode << 3);
        readFont24FractionContent(m_fFont24, charOffset, aFont24Info);
        int iX, iY;
        iX = x;
        iY = y;


        for (i = 0; i < 12; i++) {
            // Columns are bits 9 down to 0.
            info = 1 << 9;
            iX = x;
            for (j = 0; j < 10; j++) {
                if (0 != (aFont24Info[i] & info)) {
                    canvas.drawPoint(iX, iY, m_paint);
                }
                info >>= 1;
                iX++;
            }
            iY++;
        }
        // UP puts the bar at rows y-4 and y-3, above the glyph; DOWN at y+14 and y+15, below its
        // 12 rows. 0xFFF covers bits 9 to 0, so each bar spans all 10 columns. Only these bar
        // points are scaled by m_density.
        switch (type) {
            case FRACTION_UP:
                iY = y - 4;
                for (int z = 0; z < 2; z++) {
                    iX = x;
                    int info1 = 1 << 9;
                    for (j = 0; j < 10; j++) {
                        if (0 != (0xFFF & info1)) {
                            canvas.drawPoint(iX * m_density, iY * m_density, m_paint);
                        }
                        info1 >>= 1;
                        iX++;
                    }
                    iY++;
                }
                break;

            case FRACTION_DOWN:
                iY = y + 14;
                for (int z = 0; z < 2; z++) {
                    iX = x;
                    int info1 = 1 << 9;
                    for (j = 0; j < 10; j++) {
                        if (0 != (0xFFF & info1)) {
                            canvas.drawPoint(iX * m_density, iY * m_density, m_paint);
                        }
                        info1 >>= 1;
                        iX++;
                    }
                    iY++;
                }
                break;

            case FRACTION_NONE:
                break;
        }
        m_paint.setColor(oldColor);
    }

    /**
     * Layout of fraction: byte 0 is the total width in 10-px cells, byte 1 the numerator length u,
     * bytes 2 to u+1 the numerator codes, byte u+2 the denominator length, then the denominator
     * codes. Without bCenter the numerator is drawn at y and the denominator at y+12, with no bar.
     */
    public void drawFraction(Canvas canvas, int x, int y, int vertical, byte[] fraction, int color, boolean bCenter) {
        int i = 0;
        int width = 10 * (fraction[i] & 0xff);
        i++;
        int upper = fraction[i] & 0xff;
        int topWidth = upper * 10;
        int lower = fraction[upper + 2] & 0xff;
        int bottomWidth = lower * 10;
        int iCharX = x;
        int iCharY = y;
        int type = FRACTION_NONE;
        // The centred numerator moves up 2 px and gets a bar below (y-2+14 = y+12); the centred
        // denominator at y+16 gets a bar above (y+16-4 = y+12), so both bars land on rows y+12 and
        // y+13.
        if (bCenter) {
            // Example: a width byte of 3 (30 px) and one numerator code (10 px) shift the
            // numerator right by 10.
            iCharX += (width - topWidth) / 2;
            iCharY -= 2;
            type = FRACTION_DOWN;
        }
        for (i = 0; i < upper; i++) {
            drawFractionContent(canvas, iCharX, iCharY, fraction[i + 2] & 0xff, type, color);
            iCharX += 10;
        }
        iCharX = x;
        iCharY = y;
        type = FRACTION_NONE;
        if (bCenter) {
            iCharX += (width - bottomWidth) / 2;
            iCharY += 16;
            type = FRACTION_UP;
        } else {
            iCharY += 12;
        }
        for (i = 0; i < lower; i++) {
            drawFractionContent(canvas, iCharX, iCharY, fraction[upper + i + 3] & 0xff, type, color);
            iCharX += 10;
        }

    }

    /**
     * Draws arrowSize rows from y: eight bracket_head rows, beam rows, then with center the eight
     * bracket_mid rows and one bracket_center row at y + arrowSize; without center the end is
     * plain beam.
     */
    private void drawBrackerUpHead(Canvas canvas, int x, int y, int arrowSize, boolean center, Paint paint) {   //画括号的上端
        int i = 0;
        int j = 0;
        int k = 0;
        int bImg = 0;
        int mask = 0;
        int iCharX = x;
        int iCharY = y;
        for (i = 0; i < arrowSize; i++) {
            // When arrowSize is below 16 the head rows win where the two ends overlap.
            if (i < BRACKET_ARROR_SIZE) {
                bImg = bracket_head[i];
            } else if (i >= (arrowSize - BRACKET_ARROR_SIZE)) {
                if (true == center) {
                    bImg = bracket_mid[(i - (arrowSize - BRACKET_ARROR_SIZE))];
                } else {
                    bImg = bracket_beam;
                }
            } else {
                bImg = bracket_beam;
            }
            // Rows are 16 columns, with the leftmost at bit 15.
            mask = 0x8000;
            iCharX = x;
            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }

            iCharY += 1;
        }
        if (true == center) {
            mask = 0x8000;
            iCharX = x;
            for (k = 0; k < 16; k++) {
                if (0 != (bracket_center & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }
        }
    }

    /**
     * Beam rows, then the last eight rows from bracket_mid, then one bracket_center row, so
     * arrowSize + 1 rows are drawn in all.
     */
    private void drawBracketUpMid(Canvas canvas, int x, int y, int arrowSize, Paint paint) {  //画括号的中间
        int i = 0;
        int j = 0;
        int k = 0;
        int mask;
        int bImg;
        int iCharX;
        int iCharY = y;
        for (i = 0; i < arrowSize; i++) {
            if (i >= (arrowSize - BRACKET_ARROR_SIZE)) {
                bImg = bracket_mid[(i - (arrowSize - BRACKET_ARROR_SIZE))];
            } else {
                bImg = bracket_beam;
            }
            mask = 0x8000;
            iCharX = x;
            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }
            iCharY += 1;
        }
        mask = 0x8000;
        iCharX = x;
        for (k = 0; k < 16; k++) {
            if (0 != (bracket_center & mask)) {
                canvas.drawPoint(iCharX, iCharY, paint);
            }
            mask >>= 1;
            iCharX++;
        }
    }

    /**
     * Mirror of the mid piece: the first eight rows take bracket_mid in reverse, index 7 down to
     * 0, then beam rows follow.
     */
    private void drawBracketDownMid(Canvas canvas, int x, int y, int arrowSize, Paint paint) {
        int i = 0;
        int j = 0;
        int mask;
        int bImg;
        int iCharX;
        int iCharY = y;
        for (i = 0; i < arrowSize; i++) {
            if (i <= (BRACKET_ARROR_SIZE - 1)) {
                bImg = bracket_mid[(BRACKET_ARROR_SIZE - 1) - i];
            } else {
                bImg = bracket_beam;
            }
            mask = 0x8000;
            iCharX = x;
            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }

            iCharY += 1;
        }
    }

    /**
     * Rows 0–7 are reversed bracket_mid with center or beam without; rows from arrowSize-7 on take
     * bracket_head in reverse. Example: arrowSize 24 gives start 17, so row 17 uses head[7] and
     * row 23 head[1]; head[0] is not reached.
     */
    private void drawBracketDownHead(Canvas canvas, int x, int y, int arrowSize, boolean center, Paint paint) {
        int i = 0;
        int j = 0;
        int mask;
        int bImg;
        int iCharX;
        int iCharY = y;
        int start = (arrowSize - BRACKET_ARROR_SIZE) + 1;
        for (i = 0; i < arrowSize; i++) {
            if (i <= (BRACKET_ARROR_SIZE - 1)) {
                if (true == center) {
                    bImg = bracket_mid[(BRACKET_ARROR_SIZE - 1) - i];
                } else {
                    bImg = bracket_beam;
                }
            } else if (i >= start) {
                bImg = bracket_head[(arrowSize - i)];
            } else {
                bImg = bracket_beam;
            }
            mask = 0x8000;
            iCharX = x;
            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }
            iCharY += 1;
        }
    }

    /**
     * A straight stroke of arrowSize identical rows.
     */
    private void drawBracketBeam(Canvas canvas, int x, int y, int arrowSize, Paint paint) {
        int i = 0;
        int j = 0;
        int mask;
        int bImg;
        int iCharX;
        int iCharY = y;
        for (i = 0; i < arrowSize; i++) {
            bImg = bracket_beam;
            mask = 0x8000;
            iCharX = x;

            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }
            iCharY += 1;
        }
    }

    /**
     * A symmetric piece. With arrowSize 32, rows 0–7 are beam, 8–15 bracket_mid[0..7], row 16
     * bracket_center, 17–24 bracket_mid[7..0], and 25–31 beam.
     */
    private void drawBracketCenter(Canvas canvas, int x, int y, int arrowSize, Paint paint) {
        int i = 0;
        int j = 0;
        int mask;
        int bImg;
        int iCharX;
        int iCharY = y;
        int centerArraySize = arrowSize / 2;
        int topArrowSize = centerArraySize - BRACKET_ARROR_SIZE;
        for (i = 0; i < arrowSize; i++) {
            if (i < topArrowSize) {
                bImg = bracket_beam;
            } else if (i < centerArraySize) {
                bImg = bracket_mid[(i - topArrowSize)];
            } else if (i == centerArraySize) {
                bImg = bracket_center;
            } else if (i <= (centerArraySize + BRACKET_ARROR_SIZE)) {
                bImg = bracket_mid[(centerArraySize + BRACKET_ARROR_SIZE) - i];
            } else {
                bImg = bracket_beam;
            }
            mask = 0x8000;
            iCharX = x;
            for (j = 0; j < 16; j++) {
                if (0 != (bImg & mask)) {
                    canvas.drawPoint(iCharX, iCharY, paint);
                }
                mask >>= 1;
                iCharX++;
            }
            iCharY += 1;
        }
    }

    /**
     * Maps two-byte codes in the narrow ranges (leads 0xA6, 0xA8 and 0xAA to 0xAD, with the trail
     * ranges tested below) to a narrow glyph code, or returns -1. Results above 0xFF address
     * narrow records past the first 256.
     */
    private int DynamicHz2Char(int hzCode) {   //汉字转字符偏移计算
        int charCode = -1;
        int higher = (hzCode >> 8) & 0xFF;
        int lower = hzCode & 0xFF;
        if ((0xa6 == higher) || (0xa8 == higher) || (0xaa <= higher && 0xad >= higher)) {
            // Example: 0xA6C1 gives 0xC1 - 0x28 = 0x99.
            if (0xa6 == higher && 0xc1 <= lower && 0xdf >= lower) {
                charCode = (lower - 0x28) & 0xFF;
            } else if ((0xa8 == higher) && (0xa1 <= lower && 0xbb >= lower)) {
                // Each trail byte matches at most one of these ranges, since every result is below
                // 0xA1. Examples: 0xA1 gives 0x80, 0xA5 gives 0x88, 0xAD gives 0x84, 0xB1 gives
                // 0x90 and 0xBB gives 0x7F.
                if (0xBB == lower) {
                    lower -= 0x3c;
                }
                if (0xA1 <= lower && 0xA4 >= lower) {
                    lower -= 0x21;
                }
                if (0xb1 <= lower && 0xb9 >= lower) {
                    lower -= 0x21;
                }
                if (0xAD <= lower && 0xB0 >= lower) {
                    lower -= 0x29;
                }
                if (0xA5 <= lower && 0xAC >= lower) {
                    lower -= 0x1d;
                }
                charCode = lower;
            } else if ((0xaa == higher) && (0xa1 <= lower && 0xe8 >= lower)) {
                // Example: 0xAAA1 gives 0xB8.
                charCode = lower + 0x17;
            } else if ((0xaa == higher) && (0xe9 <= lower && 0xfe >= lower)) {
                // 0xAAE9 gives 0x100, the first code above 0xFF; likewise 0xABA1 gives 0x116,
                // 0xACA1 gives 0x174 and 0xADA1 gives 0x1D0.
                charCode = (lower - 0xe9) | 0x100;
            } else if ((0xab == higher) && (0xa1 <= lower && 0xfe >= lower)) {
                charCode = (lower - 0x8b) | 0x100;
            } else if ((0xac == higher) && (0xa1 <= lower && 0xfe >= lower)) {
                charCode = (lower - 0x2d) | 0x100;
            } else if ((0xad == higher) && (0xa1 <= lower && 0xfe >= lower)) {
                charCode = (lower + 0x2f) | 0x100;
            }
        }
        return charCode;
    }

    /**
     * Returns the advance in narrow cells: 1 for the same lead and trail ranges DynamicHz2Char
     * maps, otherwise 2. Keeping the two in step makes measured widths match what DpHz draws.
     */
    private int getFontDynamicWidth(byte fcode, byte tcode) {

        int eword = tcode & 0xFF;

        switch (0xFF & fcode) {
            case 0xA6:
                if (0xc1 <= eword && 0xdf >= eword) {
                    return 1;
                }
                break;

            case 0xA8:
                if (0xa1 <= eword && 0xbb >= eword) {
                    return 1;
                }
                break;

            case 0xAA:
            case 0xAB:
            case 0xAC:
            case 0xAD:
                if (0xa1 <= eword && 0xfe >= eword) {
                    return 1;
                }
                break;

            default:
                break;
        }
        return 2;
    }

    /**
     * Selects which font file and glyph height (16, 24 or 32 rows) the drawing uses.
     */
    public enum FontSize {
        FONT_SIZE_16,
        FONT_SIZE_24,
        FONT_SIZE_32
    }

    public enum FontType {
        FONT_TYPE_REGULAR,
        FONT_TYPE_ITALIC
    }

    /**
     * Draws a bracket piece of (16, 24 or 32) + n rows starting n/2 above y, with its own Paint so
     * m_paint keeps its colour. The high nibble of type picks a group from 2 to 6 and the low
     * nibble a piece; other groups draw nothing. Example: 24 points with n 10 draws 34 rows from
     * y-5.
     */
    public void drawLargebracket(Canvas canvas, int x, int y, FontSize fontsize, int n, int type, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        int size;
        if (FontSize.FONT_SIZE_24 == fontsize) {
            size = 24;
        } else if (FontSize.FONT_SIZE_32 == fontsize) {
            size = 32;
        } else {
            size = 16;
        }
        int startY = y - n / 2;
        size += n;
        // Group 2 draws centred heads: low nibble 1 the upper one, anything else the lower one.
        // Groups 3 to 6 use low nibble 1 for an upper head and unlisted values for a lower head,
        // with beam, mid or center pieces between.
        switch ((type & 0xf0) >> 4) {
            case 2:
                if (1 == (type & 0xf)) {
                    drawBrackerUpHead(canvas, x, startY, size, true, paint);
                } else {
                    drawBracketDownHead(canvas, x, startY, size, true, paint);
                }
                break;

            case 3:
                switch (type & 0xf) {
                    case 1:
                        drawBrackerUpHead(canvas, x, startY, size, false, paint);
                        break;

                    case 2:
                        drawBracketCenter(canvas, x, startY, size, paint);
                        break;

                    default:
                        drawBracketDownHead(canvas, x, startY, size, false, paint);
                        break;
                }
                break;

            case 6:
                switch (type & 0xf) {
                    case 1:
                        drawBrackerUpHead(canvas, x, startY, size, false, paint);
                        break;

                    case 2:
                        drawBracketBeam(canvas, x, startY, size, paint);
                        break;

                    case 3:
                        drawBracketUpMid(canvas, x, startY, size, paint);
                        break;

                    case 4:
                        drawBracketDownMid(canvas, x, startY, size, paint);
                        break;

                    case 5:
                        drawBracketBeam(canvas, x, startY, size, paint);
                        break;

                    default:
                        drawBracketDownHead(canvas, x, startY, size, false, paint);
                        break;
                }
                break;

            case 4:
                switch (type & 0xf) {
                    case 1:
                        drawBrackerUpHead(canvas, x, startY, size, false, paint);
                        break;

                    case 2:
                        drawBracketUpMid(canvas, x, startY, size, paint);
                        break;

                    case 3:
                        drawBracketDownMid(canvas, x, startY, size, paint);
                        break;

                    default:
                        drawBracketDownHead(canvas, x, startY, size, false, paint);
                        break;
                }
                break;

            case 5:
                switch (type & 0xf) {
                    case 1:
                        drawBrackerUpHead(canvas, x, startY, size, false, paint);
                        break;

                    case 2:
                        drawBracketBeam(canvas, x, startY, size, paint);
                        break;

                    case 3:
                        drawBracketCenter(canvas, x, startY, size, paint);
                        break;

                    case 4:
                        drawBracketBeam(canvas, x, startY, size, paint);
                        break;

                    default:
                        drawBracketDownHead(canvas, x, startY, size, false, paint);
                        break;
                }
                break;

        }
    }

    /**
     * Layout of data: byte 0 the width, byte 1 the label length L, then L label bytes, then the
     * upper-limit count and codes, then the lower-limit count and codes. The label is centred
     * assuming 12 px per byte; limits are drawn 10 px per code, centred, at y-8 and y+24.
     */
    public void drawLimitSign(Canvas canvas, int x, int y, byte[] data, int color) {
        int k = 0;
        int iWidth = data[0];
        int iLen = data[1];
        byte[] pucData = new byte[iLen];
        System.arraycopy(data, k + 2, pucData, 0, iLen);
        int iCharX = x + ((iWidth - iLen * 12) >> 1);
        int iCharY = y;
        int i = 0;
        // Sets the shared paint and leaves it set after returning.
        m_paint.setColor(color);
        int code = pucData[0] & 0xff;
        // Stops at the label's end or at a NUL; a code above 128 takes the next byte as well and
        // advances 24 px, others advance 12 px.
        do {
            if (code <= 128) {
                DpChar(canvas, iCharX, iCharY, code);
                iCharX += 12;
            } else {
                i++;
                DpHz(canvas, iCharX, iCharY, (code << 8) + (pucData[i] & 0xff));
                iCharX += 24;
            }
            i++;
            if (i >= iLen) {
                break;
            }
            code = pucData[i] & 0xff;
        } while (code != 0);
        // Skips the width, length and label bytes to reach the upper-limit count.
        k = 2 + iLen;
        //上限信息
        int iUpNum = data[k];
        int iUpWidth = 10 * iUpNum;
        int iStartX = x + (iWidth - iUpWidth) / 2;
        int iStartY = y - 8;
        byte[] pucUp = new byte[iUpNum];
        k += 1;
        System.arraycopy(data, k, pucUp, 0, iUpNum);
        for (i = 0; i < pucUp.length; i++) {
            drawFractionContent(canvas, iStartX, iStartY, pucUp[i] & 0xff, FRACTION_NONE, color);
            iStartX += 10;
        }
        k += iUpNum;
        //下限信息
        int iDownNum = data[k];
        int iDownWidth = 10 * iDownNum;
        iStartX = x + (iWidth - iDownWidth) / 2;
        iStartY = y + 24;//总高
        byte[] pucDown = new byte[iDownNum];
        k += 1;
        System.arraycopy(data, k, pucDown, 0, iDownNum);
        for (i = 0; i < pucDown.length; i++) {
            drawFractionContent(canvas, iStartX, iStartY, pucDown[i] & 0xff, FRACTION_NONE, color);
            iStartX += 10;
        }
    }

    /**
     * Uses reflection on platform classes to list the user's external directories and returns the
     * path of the first removable one, or an empty string when none is found or a step throws.
     */
    private static String getPhysicalExternalFilePathAboveM() {
        try {
            Class<?> threadClazz = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirsMethod = threadClazz.getDeclaredMethod("getExternalDirs");
            getExternalDirsMethod.setAccessible(true);
            Class<?> stClazz = Class.forName("android.os.UserHandle");
            Method stMePathKey1 = stClazz.getDeclaredMethod("myUserId");
            stMePathKey1.setAccessible(true);
            // myUserId is static, so the object passed to invoke is ignored.
            int st = (Integer) stMePathKey1.invoke(UserHandle.class);
            Constructor<?> meClazzs = threadClazz.getDeclaredConstructor(int.class);
            Object UserEnvironment = meClazzs.newInstance(st);
            File[] storageVolumes = (File[]) getExternalDirsMethod.invoke(UserEnvironment);
            for (int i = 0; i < storageVolumes.length; i++) {
                File mCurrentStoragePath = storageVolumes[i];
                if (Environment.isExternalStorageRemovable(mCurrentStoragePath)) {
                    Log.e("FontDisp", "isExternalStorageRemovable=" + mCurrentStoragePath);
                    return storageVolumes[i].getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs the mount command and returns the mount point of the first line naming fat, fuse or
     * storage that has none of the excluded words, is not part of the primary external storage
     * path and is a directory; null when none matches or the command fails.
     */
    public static String getSDCardPath() {
        String stringPath = null;
        Process proc = null;

        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (line.contains("secure")) continue;
                    if (line.contains("oem")) continue;
                    if (line.contains("asec")) continue;
                    if (line.contains("firmware")) continue;
                    if (line.contains("shell")) continue;
                    if (line.contains("obb")) continue;
                    if (line.contains("private")) continue;
                    if (line.contains("legacy")) continue;
                    if (line.contains("data")) continue;
                    if (line.contains("Data")) continue;
                    // Mount output fields are space-separated, and the second is taken as the
                    // mount point.
                    String columns[] = line.split(" ");
                    if (columns != null && 1 < columns.length) {
                        // Example: a mount point of /storage is dropped when the primary path is
                        // /storage/emulated/0, since it is a substring of that path.
                        String temp = columns[1];

                        //过滤掉手机本机的存储路径，只需要外接存储的路径
                        if (Environment.getExternalStorageDirectory().getAbsolutePath().contains(temp)) continue;
                        File usbFile = new File(temp);
                        if (!usbFile.isDirectory()) {
                            continue;
                        }
                        stringPath = temp;
                        break;
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its streams, also when reading failed.
            if (proc != null) {
                proc.destroy();
            }
        }
        return stringPath;
    }
}
