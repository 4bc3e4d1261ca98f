package javax.microedition.lcdui;

import java.util.*;
import java.io.*;
import android.graphics.PointF;
import android.graphics.Point;
import android.graphics.Paint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.*;
import android.content.*;
import android.app.Activity;

/** SKELETON */
public class Graphics {
    public static int BOTTOM;
    public static int HCENTER;
    public static int LEFT;
    public static int RIGHT;
    public static int TOP;
    public static int VCENTER;
    public void drawImage(Image p0, int p1, int p2) {}
    public void drawImage(Image p0, int p1, int p2, int p3) {}
    public void drawImage(Image p0, int p1, int p2, int p3, int p4) {}
    public void drawLine(int p0, int p1, int p2, int p3) {}
    public void drawRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {}
    public void drawString(String p0, int p1, int p2, int p3) {}
    public void fillRect(int p0, int p1, int p2, int p3) {}
    public void fillRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {}
    public Font getFont() { return null; }
    public Paint getPaint() { return null; }
    public void setAlphaValue(int p0) {}
    public void setClip(int p0, int p1, int p2, int p3) {}
    public void setColor(int p0) {}
    public void setFont(Font p0) {}
}
