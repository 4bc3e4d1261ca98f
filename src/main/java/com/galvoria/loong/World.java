package com.galvoria.loong;

import com.talritia.loong.ui.UIPackage;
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
public class World extends View implements Runnable {
    public World(Activity p0) { super(p0); }
    public static World instance;
    public static int lastRunTime;
    public static UIPackage uiPackage;
    public static int viewHeight;
    public static int viewWidth;
    public boolean onKeyDown(int p0, KeyEvent p1) { return false; }
    public void run() {}
}
