package com.galvoria.loong.common;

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
public class GlobalVar {
    public static int getGlobalInt(String p0) { return 0; }
    public static void setGlobalValue(String p0, int p1) {}
    public static void setGlobalValue(String p0, String p1) {}
}
