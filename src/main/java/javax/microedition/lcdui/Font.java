package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Font of the J2ME-style layer: the system typeface at a size given in screen pixels.
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;

    /** Size of the font a Graphics starts with (the size most callers ask for). */
    private static final int DEFAULT_SIZE = 18;

    private static final Map<Integer, Font> fonts = new HashMap<Integer, Font>();

    final Typeface typeface;
    final int size;
    /** Font metrics in pixels: ascent is negative (above the baseline), descent positive. */
    final int ascent, descent;
    /**
     * A Paint of its own for measuring, so changes a Graphics makes to its paint never alter
     * widths.
     */
    private final Paint measure = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(int style, int size) {
        // MIDP STYLE_BOLD (1) and STYLE_ITALIC (2) have the same bits as Typeface's styles
        typeface = Typeface.defaultFromStyle(style & 3);
        this.size = size;
        measure.setTypeface(typeface);
        measure.setTextSize(size);
        Paint.FontMetricsInt fm = measure.getFontMetricsInt();
        ascent = fm.ascent;
        descent = fm.descent;
    }

    /** Font of this face, style and pixel size; the system face serves every face. */
    public static synchronized Font getFont(int face, int style, int size) {
        // The style goes in the high 16 bits and the size in the low 16; face is ignored. For
        // example, style 1 at size 18 gives 0x10012.
        Integer key = (style << 16) | size;
        Font f = fonts.get(key);
        if (f == null) {
            f = new Font(style, size);
            fonts.put(key, f);
        }
        return f;
    }

    static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, DEFAULT_SIZE);
    }

    /** Line height in pixels. */
    public int getHeight() {
        // ascent is negative, so for example ascent -17 and descent 5 give a height of 22.
        return descent - ascent;
    }

    public int stringWidth(String str) {
        // measure is shared by every caller of this cached Font, so measuring is serialised.
        synchronized (measure) {
            // Rounded up, so the reported width is never narrower than the drawn text.
            return (int) Math.ceil(measure.measureText(str));
        }
    }
}
