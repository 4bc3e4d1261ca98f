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
public class ResourcePackage {
    public ResourcePackage(String p0) throws IOException {}
    public static String LOCALIZE_PATH;
    public static String resourcePath;
}
