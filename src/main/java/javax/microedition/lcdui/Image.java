package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.gl.Texture;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image of the J2ME-style layer: an Android Bitmap, in its natural pixel size.
 */
public class Image {
    /** Sprite transforms by value (MIDP order): mirrored first, then turned clockwise. */
    private static final boolean[] MIRRORED = { false, true, true, false, true, false, false, true };
    /**
     * Clockwise degrees for each transform; together with MIRRORED this gives the eight MIDP
     * transforms.
     */
    private static final int[] ROTATION = { 0, 180, 0, 180, 270, 90, 270, 90 };

    /** GL texture; only the GL renderer fills it, so it stays null on the Canvas path. */
    public Texture texture;
    Bitmap bitmap;
    private String name;

    Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Asset image {@code name + ".png"}; a missing or broken file throws IllegalArgumentException. */
    public static Image createImage(Activity act, String name) {
        return createImage(act, name, false);
    }

    /**
     * Asset image {@code name + ".png"}, read through LoongActivity.getAssetStream (downloaded
     * resources first, then assets). With nullIfMissing a missing or broken file gives null.
     */
    public static Image createImage(Activity act, String name, boolean nullIfMissing) {
        Bitmap bmp = null;
        try {
            InputStream in = LoongActivity.instance.getAssetStream("/" + name + ".png");
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                // Closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // handled below like an undecodable file
        }
        // decodeStream gives null for bytes that are no image, so a failed read and a bad file end
        // up here alike.
        if (bmp != null)
            return new Image(bmp);
        if (nullIfMissing)
            return null;
        throw new IllegalArgumentException("no image " + name);
    }

    /**
     * Image decoded from encoded bytes (PNG, JPEG) and stretched over the whole screen
     * (World.viewWidth x World.viewHeight), kept under the name.
     */
    public static Image createFullScreenImage(byte[] data, String name) {
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp == null)
            throw new IllegalArgumentException("cannot decode " + name);
        // Scaled with filtering to exactly the view size, whatever the source's aspect ratio.
        Image img = new Image(Bitmap.createScaledBitmap(bmp, World.viewWidth, World.viewHeight, true));
        img.setName(name);
        return img;
    }

    /** Image decoded from encoded bytes (PNG, JPEG); null when they are no image. */
    public static Image createImage(byte[] data) {
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bmp == null ? null : new Image(bmp);
    }

    /** Drawable resource, unscaled by screen density. */
    public static Image createImage(Activity act, int id) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Without this, the resource would be scaled by screen density and change its pixel size.
        opts.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), id, opts);
        if (bmp == null)
            throw new IOException("cannot decode drawable " + act.getResources().getResourceEntryName(id));
        return new Image(bmp);
    }

    /** Copy of the region (x, y, w, h) of src, turned by a Sprite transform (0-7). */
    public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
        // Transforms 4-7 include a quarter turn, so the target bitmap is h x w.
        Bitmap bmp = transform < 4 ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.concat(transformMatrix(transform, w, h));
        // The region is drawn to (0, 0, w, h) in source space; the concatenated matrix turns it
        // into the target.
        c.drawBitmap(src.bitmap, new Rect(x, y, x + w, y + h), new Rect(0, 0, w, h), null);
        return new Image(bmp);
    }

    public static Image createGrayImage(Image src) {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(gray));
        return copy(src, p);
    }

    /** Copy drawn at rate percent opacity (100 = unchanged). */
    public static Image createTransImage(Image src, int rate) {
        Paint p = new Paint();
        // For example, rate 50 gives alpha 127.
        p.setAlpha(rate * 255 / 100);
        return copy(src, p);
    }

    /** Copy with its pixels' opacity multiplied by alpha (0-255, as an unsigned byte). */
    public Image alpha(byte alpha) {
        Paint p = new Paint();
        // & 0xFF reads the byte as unsigned, so (byte) -1 is 255.
        p.setAlpha(alpha & 0xFF);
        return copy(this, p);
    }

    private static Image copy(Image src, Paint p) {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bmp).drawBitmap(src.bitmap, 0, 0, p);
        return new Image(bmp);
    }

    /**
     * Matrix that turns a w x h picture by a Sprite transform and moves the result back to start at
     * (0, 0).
     */
    static Matrix transformMatrix(int transform, int w, int h) {
        Matrix m = new Matrix();
        // Mirrors first (x scaled by -1), then rotates, in MIDP's order.
        if (MIRRORED[transform])
            m.setScale(-1, 1);
        m.postRotate(ROTATION[transform]);
        RectF r = new RectF(0, 0, w, h);
        // Maps the w x h box to find where the turned picture landed. For example, 90 degrees on
        // 10 x 4 gives left -4, so the picture moves right by 4.
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);
        return m;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Name under which the image cache keeps it. */
    public void setName(String name) {
        this.name = name;
    }

    /** Frees the pixels; the image must not be drawn afterwards. */
    public void release() {
        // recycle cannot be undone; the texture reference is dropped along with the pixels.
        bitmap.recycle();
        texture = null;
    }

    public String toString() {
        return "Image[" + name + " " + getWidth() + "x" + getHeight() + "]";
    }
}
