package javax.microedition.lcdui;

import com.gl.Texture;
import java.util.*;
import java.io.*;
import android.graphics.PointF;
import android.graphics.Point;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.*;
import android.content.*;
import android.app.Activity;

/** SKELETON */
public class Image {
    public Texture texture;
    public static Image createGrayImage(Image p0) { return null; }
    public static Image createImage(Activity p0, String p1) { return null; }
    public static Image createImage(Activity p0, int p1) { return null; }
    public static Image createImage(Activity p0, String p1, boolean p2) { return null; }
    public static Image createImage(Image p0, int p1, int p2, int p3, int p4, int p5) { return null; }
    public static Image createTransImage(Image p0, int p1) { return null; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
    public void setName(String p0) {}
}
