package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * J2ME-style drawing context over an Android Canvas. Coordinates are screen pixels; anchors are
 * the MIDP ones (0 means TOP|LEFT). Colours are 0xRRGGBB, or 0xAARRGGBB when the caller gives an
 * alpha byte.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Save count holding the state before the current clip, so setClip can replace it. */
    private int clipSave;
    /** Origin moved by translate (screen pixels); kept across setClip. */
    private int translateX, translateY;
    private int color = 0xff000000;
    private int alphaValue = 255;
    private Font font = Font.getDefaultFont();

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        // State before any clip. setClip restores to this count, so a new clip replaces the old
        // one rather than intersecting it.
        clipSave = canvas.save();
        setFont(font);
    }

    public void setColor(int rgb) {
        // A zero alpha byte is read as plain 0xRRGGBB and made opaque, so 0x00ff00 becomes
        // 0xff00ff00.
        color = (rgb & 0xff000000) == 0 ? rgb | 0xff000000 : rgb;
    }

    /** Global alpha 0..255 for everything drawn after; 255 is opaque again. */
    public void setAlphaValue(int alpha) {
        alphaValue = alpha;
        // Images take the alpha from here; shapes and text combine it with the colour's alpha in
        // shapePaint.
        imagePaint.setAlpha(alpha);
    }

    public void setFont(Font f) {
        font = f;
        paint.setTypeface(f.typeface);
        paint.setTextSize(f.size);
    }

    public Font getFont() {
        return font;
    }

    /** The Canvas drawn on, for drawing that needs a transform (the sprite layer scales and turns). */
    public Canvas getCanvas() {
        return canvas;
    }

    /** The Paint used for shapes and text, with the current font's size. */
    public Paint getPaint() {
        return paint;
    }

    /** Replaces the clip with this rectangle, given from the translated origin (MIDP semantics). */
    public void setClip(int x, int y, int w, int h) {
        // Restoring drops the old clip and the translation with it. The stored translation is then
        // applied again, so the rectangle is in translated coordinates.
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.translate(translateX, translateY);
        canvas.clipRect(x, y, x + w, y + h);
    }

    /** Moves the origin of everything drawn after by (dx, dy) (MIDP semantics). */
    public void translate(int dx, int dy) {
        translateX += dx;
        translateY += dy;
        // Moves the canvas now; setClip applies the stored total again after restoring.
        canvas.translate(dx, dy);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, shapePaint(Paint.Style.FILL));
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        // Android takes corner radii where MIDP gives arc diameters, hence the halving.
        canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, shapePaint(Paint.Style.FILL));
    }

    /** Outline covering w+1 by h+1 pixels, as in MIDP. */
    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        // Half-pixel offsets put the outline on pixel centres, so it covers x..x+w inclusive.
        canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcW / 2f, arcH / 2f,
                shapePaint(Paint.Style.STROKE));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // Half-pixel offsets centre the line on the pixels named by the integer coordinates.
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, shapePaint(Paint.Style.STROKE));
    }

    /** A non-zero anchor with no vertical part puts the baseline at y. */
    public void drawString(String str, int x, int y, int anchor) {
        Paint p = shapePaint(Paint.Style.FILL);
        if (anchor == 0)
            anchor = TOP | LEFT;
        // For example, HCENTER with a text width of 40 starts the text 20 pixels left of x.
        int left = x - horizontalOffset(anchor, font.stringWidth(str));
        int baseline = y;
        // With ascent -17 and descent 5: TOP at y puts the baseline at y+17, BOTTOM at y-5, and
        // VCENTER at y+6.
        if ((anchor & TOP) != 0)
            baseline = y - font.ascent;
        else if ((anchor & BOTTOM) != 0)
            baseline = y - font.descent;
        else if ((anchor & VCENTER) != 0)
            baseline = y - (font.ascent + font.descent) / 2;
        canvas.drawText(str, left, baseline, p);
    }

    public void drawImage(Image img, int x, int y) {
        drawImage(img, x, y, TOP | LEFT);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, x - horizontalOffset(anchor, img.getWidth()),
                y - verticalOffset(anchor, img.getHeight()), imagePaint);
    }

    /** Draws the image turned by a MIDP Sprite transform (0-7, e.g. 2 = mirror), anchored by its turned size. */
    public void drawImage(Image img, int x, int y, int transform, int anchor) {
        int w = img.getWidth(), h = img.getHeight();
        Matrix m = Image.transformMatrix(transform, w, h);
        if (transform >= 4) { // quarter turns swap width and height
            int t = w;
            w = h;
            h = t;
        }
        // transformMatrix leaves the turned image starting at (0, 0); this places it by the
        // anchor.
        m.postTranslate(x - horizontalOffset(anchor, w), y - verticalOffset(anchor, h));
        canvas.drawBitmap(img.bitmap, m, imagePaint);
    }

    /**
     * Draws the region (xSrc, ySrc, w, h) of the image, turned by a Sprite transform (0-7), with
     * the turned region placed at (x, y) by the anchor (MIDP drawRegion).
     */
    public void drawRegion(Image img, int xSrc, float ySrc, int w, int h, int transform, int x, int y, int anchor) {
        Matrix m = Image.transformMatrix(transform, w, h);
        int tw = transform >= 4 ? h : w;
        int th = transform >= 4 ? w : h;
        // Shifts the source first, so the region's corner is the point the matrix turns and
        // places.
        m.preTranslate(-xSrc, -ySrc);
        m.postTranslate(x - horizontalOffset(anchor, tw), y - verticalOffset(anchor, th));
        // Clips to the placed region, so the rest of the bitmap, mapped by the same matrix, is not
        // drawn.
        canvas.save();
        canvas.clipRect(x - horizontalOffset(anchor, tw), y - verticalOffset(anchor, th),
                x - horizontalOffset(anchor, tw) + tw, y - verticalOffset(anchor, th) + th);
        canvas.drawBitmap(img.bitmap, m, imagePaint);
        // Undoes only this region clip; the clip set by setClip is kept.
        canvas.restore();
    }

    private Paint shapePaint(Paint.Style style) {
        paint.setStyle(style);
        paint.setColor(color);
        // Colour alpha times global alpha; for example, colour alpha 128 with setAlphaValue(128)
        // gives 64.
        paint.setAlpha((color >>> 24) * alphaValue / 255);
        return paint;
    }

    private static int horizontalOffset(int anchor, int w) {
        // HCENTER wins over RIGHT; with neither bit set, the offset is 0 (LEFT).
        if ((anchor & HCENTER) != 0)
            return w / 2;
        return (anchor & RIGHT) != 0 ? w : 0;
    }

    private static int verticalOffset(int anchor, int h) {
        // VCENTER wins over BOTTOM; with neither bit set, the offset is 0 (TOP).
        if ((anchor & VCENTER) != 0)
            return h / 2;
        return (anchor & BOTTOM) != 0 ? h : 0;
    }
}
