package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvoria.loong.LoongActivity;

/**
 * Nine-slice image: the corners keep their size, the edges stretch along one side and the middle
 * stretches both ways to fill the requested size.
 */
public class Scale9Image {
    private final Image source;
    private int width, height;
    private int left, top, right, bottom;
    /** Built on demand; dropped when the size or the slices change. */
    private Image image;

    /** Image by asset name; a width or height of -1 keeps the image's own. */
    public Scale9Image(String name, int width, int height) {
        // The asset is loaded once here, so a missing file throws from the constructor.
        source = Image.createImage(LoongActivity.instance, name);
        setWidthAndHeight(width, height);
    }

    /** Insets of the fixed border: left, top, right, bottom, in image pixels. */
    public void split(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Drops the built image so the next getImage rebuilds it with the new insets.
        image = null;
    }

    public void setWidthAndHeight(int width, int height) {
        // -1 takes the source size; any other value is used as given.
        this.width = width == -1 ? source.getWidth() : width;
        this.height = height == -1 ? source.getHeight() : height;
        image = null;
    }

    public Image getImage() {
        if (image == null)
            image = build();
        return image;
    }

    private Image build() {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        int sw = source.getWidth(), sh = source.getHeight();
        // Cut lines of the source: columns [0,left), [left,sw-right) and [sw-right,sw). Rows are
        // cut the same way.
        int[] sx = { 0, left, sw - right, sw };
        int[] sy = { 0, top, sh - bottom, sh };
        // For example, source width 30, left = right = 10 and width 100: the middle column 10..20
        // stretches to 10..90.
        int[] dx = { 0, left, width - right, width };
        int[] dy = { 0, top, height - bottom, height };
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                c.drawBitmap(source.bitmap, new Rect(sx[col], sy[row], sx[col + 1], sy[row + 1]),
                        new Rect(dx[col], dy[row], dx[col + 1], dy[row + 1]), p);
            }
        }
        return new Image(bmp);
    }
}
