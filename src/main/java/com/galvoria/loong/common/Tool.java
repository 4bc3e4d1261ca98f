package com.galvoria.loong.common;

import javax.microedition.lcdui.Graphics;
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
public class Tool {
    public static int[][] CLR_BORDER;
    public static int CLR_DARK;
    public static int CLR_GRAY;
    public static int CLR_GRAY_DARK;
    public static int CLR_GRAY_LIGHT;
    public static int CLR_LIGHT;
    public static int CLR_L_DARK;
    public static int CLR_L_LIGHT;
    public static int CLR_TEXT_DARK;
    public static int CLR_TEXT_LIGHT;
    public static int CLR_TEXT_NORMAL;
    public static int CLR_TINT;
    public static int CLR_TITLE;
    public static int CLR_VERYDARK;
    public static int DRAW3D_STRING_BEST;
    public static void draw3DString(Graphics p0, String p1, int p2, int p3, int p4, int p5) {}
    public static void draw3DString(Graphics p0, String p1, int p2, int p3, int p4, int p5, int p6) {}
    public static int getQuanlityColor(int p0) { return 0; }
    public static String[] splitString(String p0) { return null; }
}
