package com.galvoria.loong.gtvm;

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
public class GTVM {
    public static byte[] loadRMSFile(String p0) { return null; }
    public static void saveRMSFile(String p0, byte[] p1) {}
}
