package com.tendcloud.tenddata;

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
public class TDGAMission {
    public static void onBegin(String p0) {}
    public static void onCompleted(String p0) {}
    public static void onFailed(String p0, String p1) {}
}
