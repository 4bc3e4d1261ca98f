package com.galvoria.loong;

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
public class ResolutionHelper {
    public static ResolutionHelper sharedResolutionHelper() { return null; }
    public Point getViewSize() { return null; }
    public void init(Point p0) {}
    public int toScaledPixel(int p0) { return 0; }
}
