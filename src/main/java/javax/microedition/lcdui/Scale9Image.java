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
public class Scale9Image {
    public Scale9Image(String p0, int p1, int p2) {}
    public Image getImage() { return null; }
    public void setWidthAndHeight(int p0, int p1) {}
    public void split(int p0, int p1, int p2, int p3) {}
}
