package javax.microedition.lcdui;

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
public class Font {
    public static int FACE_SYSTEM;
    public static int STYLE_PLAIN;
    public static Font getFont(int p0, int p1, int p2) { return null; }
    public int getHeight() { return 0; }
    public int stringWidth(String p0) { return 0; }
}
