/*
 * Draws through Graphics onto a Canvas over a 40x40 ARGB bitmap and reads the pixels back. setUp
 * builds a new bitmap for each test. painted() gives the bounding box of all non-zero pixels, so a
 * test that draws twice erases the bitmap to 0 in between. Image transforms and regions are
 * checked on the resulting bitmap directly. Native graphics mode under DeviceRunner makes the
 * drawing produce real pixels.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Graphics anchors and clip, and the Sprite transforms of Image, drawn into a real Bitmap. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    /**
     * Opaque ARGB values, because getPixel returns the alpha byte and a comparison needs 0xff
     * there.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;

    private Bitmap screen;
    private Graphics g;

    @Before
    public void setUp() {
        screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        g = new Graphics(new Canvas(screen));
    }

    /** Pixels drawn so far: the box around every non-transparent pixel. */
    private Rect painted() {
        // A union on an empty Rect becomes the first pixel's box, so a blank screen gives the
        // empty Rect(0, 0, 0, 0).
        Rect r = new Rect();
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (screen.getPixel(x, y) != 0)
                    r.union(x, y, x + 1, y + 1);
        return r;
    }

    private static Image solid(int w, int h, int argb) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(argb);
        return new Image(b);
    }

    /** 2 x 3 picture, one colour per row: red, green, blue; the right column of the top row white. */
    private static Image rows() {
        Bitmap b = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        b.setPixels(new int[] { RED, WHITE, GREEN, GREEN, BLUE, BLUE }, 0, 2, 0, 0, 2, 3);
        return new Image(b);
    }

    @Test
    public void imageAnchorsPlaceTheImageAroundThePoint() {
        g.drawImage(solid(4, 2, RED), 10, 10, Graphics.HCENTER | Graphics.VCENTER);
        // A 4x2 image centred on (10, 10) reaches 2 to each side and 1 up and down, giving left 8,
        // top 9, right 12, bottom 11.
        assertEquals(new Rect(8, 9, 12, 11), painted());

        screen.eraseColor(0);
        g.drawImage(solid(4, 2, RED), 10, 10, Graphics.RIGHT | Graphics.BOTTOM);
        // Anchored right and bottom, the image ends at the point: x runs 6 to 10 and y runs 8 to
        // 10.
        assertEquals(new Rect(6, 8, 10, 10), painted());

        screen.eraseColor(0);
        g.drawImage(solid(4, 2, RED), 10, 10);
        // Without an anchor the point is the top-left corner: (10, 10) to (14, 12).
        assertEquals(new Rect(10, 10, 14, 12), painted());
    }

    @Test
    public void textAnchorsKeepTheTextOnTheirSideOfThePoint() {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12));
        g.setColor(0xffffff);
        g.drawString("WW", 20, 20, Graphics.TOP | Graphics.LEFT);
        Rect r = painted();
        // Only bounds are asserted, because glyph edges depend on the font's rendering.
        assertTrue(r.toString(), r.left >= 20 && r.top >= 20 && r.bottom <= 20 + g.getFont().getHeight());

        screen.eraseColor(0);
        g.drawString("WW", 20, 20, Graphics.RIGHT | Graphics.BOTTOM);
        r = painted();
        assertTrue(r.toString(), r.right <= 20 && r.bottom <= 20 && r.left >= 20 - g.getFont().stringWidth("WW"));

        screen.eraseColor(0);
        g.drawString("WW", 20, 20, Graphics.HCENTER | Graphics.VCENTER);
        r = painted();
        // Centred text must straddle the point on both axes.
        assertTrue(r.toString(), r.left < 20 && r.right > 20 && r.top < 20 && r.bottom > 20);
    }

    @Test
    public void colourWithoutAlphaIsOpaqueAndAlphaValueBlends() {
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 2, 2);
        assertEquals(BLUE, screen.getPixel(1, 1));

        g.setAlphaValue(128);
        g.fillRect(4, 0, 2, 2);
        // Alpha 128 is checked on the top byte with a tolerance of 1 for rounding when blending.
        assertEquals(128, screen.getPixel(4, 0) >>> 24, 1);
    }

    @Test
    public void setClipReplacesTheClip() {
        g.setColor(0xff0000);
        g.setClip(5, 5, 5, 5);
        g.fillRect(0, 0, 40, 40);
        assertEquals(new Rect(5, 5, 10, 10), painted());

        // a new clip replaces the old one instead of narrowing it
        g.setClip(20, 20, 2, 2);
        // The clip (20, 20, 2, 2) covers x and y 20..21. The 10x10 image at 15 covers 15..24, but
        // only the clip area may show. The red from the first clip must survive, because outside
        // the clip nothing is drawn.
        g.drawImage(solid(10, 10, GREEN), 15, 15);
        assertEquals(GREEN, screen.getPixel(20, 20));
        assertEquals(0, screen.getPixel(19, 20));
        assertEquals(0, screen.getPixel(22, 21));
        assertEquals(RED, screen.getPixel(5, 5));
    }

    @Test
    public void spriteTransformsOfSubImages() {
        Image src = rows();
        // 1: mirror + rot180 = upside down (ImageManager's up arrow from the down arrow)
        Image flipped = Image.createImage(src, 0, 0, 2, 3, 1);
        // rows() is R W / G G / B B. Transform 1 reverses the rows only, giving B B / G G / R W.
        assertEquals(BLUE, flipped.bitmap.getPixel(0, 0));
        assertEquals(RED, flipped.bitmap.getPixel(0, 2));
        assertEquals(WHITE, flipped.bitmap.getPixel(1, 2));

        // 2: mirror = left-right (the left arrow from the right arrow)
        Image mirrored = Image.createImage(src, 0, 0, 2, 3, 2);
        // Transform 2 reverses each row, so the top row becomes W R.
        assertEquals(WHITE, mirrored.bitmap.getPixel(0, 0));
        assertEquals(RED, mirrored.bitmap.getPixel(1, 0));

        // 5: a quarter turn clockwise swaps the sides; the top row becomes the right column
        Image turned = Image.createImage(src, 0, 0, 2, 3, 5);
        // A 2x3 image turned a quarter becomes 3 wide and 2 high. The top row R W becomes column x
        // = 2 from top to bottom, and the blue bottom row becomes column 0.
        assertEquals(3, turned.getWidth());
        assertEquals(2, turned.getHeight());
        assertEquals(RED, turned.bitmap.getPixel(2, 0));
        assertEquals(WHITE, turned.bitmap.getPixel(2, 1));
        assertEquals(BLUE, turned.bitmap.getPixel(0, 0));

        // a region: only the bottom two rows
        Image region = Image.createImage(src, 0, 1, 2, 2, 0);
        // The region starts at row 1, so the green row becomes row 0.
        assertEquals(GREEN, region.bitmap.getPixel(0, 0));
        assertEquals(2, region.getHeight());
    }

    @Test
    public void drawImageWithTransformMirrorsInPlace() {
        // as ImageManager draws the talk background: mirrored, left-bottom at (0, 40)
        g.drawImage(rows(), 0, 40, 2, Graphics.LEFT | Graphics.BOTTOM);
        // The mirrored 2x3 image with its bottom at y = 40 covers y 37..39. Its top row reads W R,
        // and its bottom row is blue.
        assertEquals(new Rect(0, 37, 2, 40), painted());
        assertEquals(WHITE, screen.getPixel(0, 37));
        assertEquals(RED, screen.getPixel(1, 37));
        assertEquals(BLUE, screen.getPixel(0, 39));
    }

    @Test
    public void drawRegionCopiesOnlyTheRegionAtItsAnchor() {
        // as Battle draws one digit of a number strip: the middle row, top-left at (10, 10)
        g.drawRegion(rows(), 0, 1.0F, 2, 1, 0, 10, 10, Graphics.TOP | Graphics.LEFT);
        // The source region is row 1 (green), 2 wide and 1 high, so it paints only (10..11, 10).
        assertEquals(new Rect(10, 10, 12, 11), painted());
        assertEquals(GREEN, screen.getPixel(11, 10));
    }

    @Test
    public void translateMovesWhatFollowsAndOutlivesANewClip() {
        g.translate(3, 4); // a screen shake
        g.setClip(0, 0, 40, 40);
        g.drawImage(solid(2, 2, RED), 0, 0);
        // The 2x2 image drawn at the origin lands at (3, 4). The translation still applies after
        // setClip, which would otherwise have dropped it.
        assertEquals(new Rect(3, 4, 5, 6), painted());
    }

    @Test
    public void alphaCopyFadesThePixels() {
        Image faded = solid(1, 1, RED).alpha((byte) 128);
        assertEquals(128, faded.bitmap.getPixel(0, 0) >>> 24, 1);
        // Only the alpha byte changes, to 128 ± 1; the red colour bits are kept.
        assertEquals(0xff0000, faded.bitmap.getPixel(0, 0) & 0xffffff);
    }
}
