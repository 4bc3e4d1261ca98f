package com.gl;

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
public class gl {
    public static String GPUInfo;
    public static boolean enable;
    public static void checkOpenGLVersion(Activity p0) {}
    public static String getOpenGLVersionString() { return null; }
}
